package com.pelderio.v2ray.app.ui

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import apiserver.ApiServer
import java.io.File
import java.time.Duration
import org.junit.rules.TemporaryFolder
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Runs the main looper and its clock, giving background work time, until [done] holds or 10 s pass. */
fun waitFor(done: () -> Boolean): Boolean {
    val deadline = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < deadline) {
        // Advances the looper's clock 50 ms per round so delayed posts fire; the sleep gives other
        // threads time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (done()) return true
        Thread.sleep(20)
    }
    // False after 10 s; callers assert the result.
    return false
}

/** The device's network: Wi-Fi when [up], none otherwise. */
fun network(up: Boolean) {
    val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    if (!up) {
        // Both the default network and the network info report offline, so either check sees no
        // connection.
        shadowOf(cm).setDefaultNetworkActive(false)
        shadowOf(cm).setActiveNetworkInfo(null)
        return
    }
    val caps = ShadowNetworkCapabilities.newInstance()
    shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
    // Gives the current active network Wi-Fi capabilities.
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
}

/** The API replacement serving a temporary folder during one test. */
class ApiReplacement : TemporaryFolder() {
    private lateinit var server: ApiServer

    override fun before() {
        // The folder must exist before the server serves its root.
        super.before()
        server = ApiServer.start(root)
    }

    override fun after() {
        // The server stops before the folder is deleted.
        server.stop()
        super.after()
    }

    /** Writes [text] as the answer for [path]. */
    fun serve(path: String, text: String) = File(root, path).run { parentFile!!.mkdirs(); writeText(text) }
}

/** The first view under [root] that shows [text]. */
fun View.withText(text: String): View? = when {
    this is TextView && this.text.toString() == text -> this
    // Depth-first, children in order, so the first match in layout order wins.
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
    else -> null
}
