/*
 * Runs V2RayVpnService through a start, a delay measurement against a listening loopback port and
 * then a closed one, and a stop, reading each step from broadcasts. Receivers append to answers:
 * the start broadcast as "started" and activity messages as key:content. await polls that list
 * while idling the main looper. MainViewModel's receiver is registered on the same action, so its
 * isRunning follows the same messages.
 */
package com.pelderio.v2ray.app.v2ray.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import com.google.gson.Gson
import com.pelderio.v2ray.app.dto.ServerModel
import com.pelderio.v2ray.app.ui.home.MainViewModel
import core.MmkvManager
import core.V2RayHelper
import java.net.InetAddress
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import service.ServiceCommands

@RunWith(RobolectricTestRunner::class)
class V2RayServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val answers = mutableListOf<String>()

    private fun listen(action: String, receiver: BroadcastReceiver) =
        app.registerReceiver(receiver, IntentFilter(action), Context.RECEIVER_NOT_EXPORTED)

    /**
     * Returns the first answer with the prefix and clears the whole list, so a later await sees
     * only newer answers; fail throws, so the return after it only satisfies the compiler.
     */
    private fun await(prefix: String): String {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            answers.firstOrNull { it.startsWith(prefix) }?.let { answers.clear(); return it }
            Thread.sleep(20)
        }
        fail("no answer $prefix in $answers")
        return ""
    }

    @Test
    fun startsMeasuresTheSelectedServerAndStops() {
        listen(V2RayServiceManager.ACTION_ACTIVITY, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Key 61 with content 250 becomes "61:250", the form that await("61:") matches.
                answers += "${intent.getIntExtra("key", 0)}:${intent.getStringExtra("content")}"
            }
        })
        listen("StartV2rayServiceAndShowNotificationIntentFilterArmitiVpn", object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                answers += "started"
            }
        })
        val viewModel = MainViewModel(app)
        listen(V2RayServiceManager.ACTION_ACTIVITY, viewModel.messageReceiver)
        val service = Robolectric.buildService(V2RayVpnService::class.java).create()
        // Stores the server as the selected one and checks that startV2Ray asked for the VPN
        // service. It then runs the service's start command by hand, because Robolectric records a
        // started service without starting it.
        fun connect(port: Int) {
            val server = ServerModel("s", "", "vless://id@127.0.0.1:$port?security=none#s")
            MmkvManager.serverStorage.value!!.encode("SELECTED_SERVER", Gson().toJson(server))
            V2RayServiceManager.startV2Ray(app)
            assertEquals(V2RayVpnService::class.java.name, shadowOf(app).nextStartedService.component?.className)
            service.startCommand(0, 1)
        }
        // A free port is taken and closed again on leaving use, so nothing listens on it for the
        // second measurement.
        val closedPort = ServerSocket(0).use { it.localPort }

        ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { listener ->
            connect(listener.localPort)
            await("started")
            assertEquals(true, viewModel.isRunning.value)
            ServiceCommands.sendCommand(app, 6)
            // Against the listening port, an answer such as "61:87" gives 87, which must be
            // positive.
            assertTrue(await("61:").substringAfter(":").toLong() > 0)
        }
        connect(closedPort)
        ServiceCommands.sendCommand(app, 6)
        // Against the closed port, the content starts with -1* instead.
        assertTrue(await("61:").startsWith("61:-1*"))

        V2RayHelper.stopV2Ray(app)
        await("41:")
        assertEquals(false, viewModel.isRunning.value)
    }
}
