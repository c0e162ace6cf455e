package start

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import apiserver.ApiServer
import java.io.File
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowVpnService

/**
 * Starts the app as a person does from its launcher icon, with Robolectric as the Android host:
 * `Start <data folder> [tap:<view id name>[:<n>] | back | wait:<seconds>]...`. The API replacement
 * serves the data folder; after each step the current screen is printed and drawn to a PNG
 * under target/start.
 */
object Start {
    @JvmStatic
    fun main(args: Array<String>) {
        // Robolectric loads Session in its own class loader: the steps go through a property.
        System.setProperty("start.steps", args.joinToString("\n"))
        // Running Session as a JUnit test lets the Robolectric runner build the Android
        // environment around it.
        val result = JUnitCore().run(Session::class.java)
        result.failures.forEach { println(it.trace) }
        // Exit code 1 on any failure. exitProcess also ends threads that the app or the server
        // left running.
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

/** The device session that Robolectric runs on a phone-sized screen; Start hands it the command line. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class Session {
    /**
     * The steps were joined with newlines in main, so no step can hold a newline. args[0] is the
     * data folder.
     */
    private val args = System.getProperty("start.steps")!!.split("\n")
    private val host = Host()
    private val shots = File("target/start").apply { mkdirs() }

    @Test
    fun run() {
        val server = ApiServer.start(File(args[0]))
        val cm = host.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Reports the active network as Wi-Fi, so the app sees itself online.
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
        // A null prepare result means VPN consent is already given, so no consent screen appears.
        ShadowVpnService.setPrepareResult(null)
        try {
            host.launch()
            host.run()
            show(0, "start")
            args.drop(1).forEachIndexed { i, step ->
                when {
                    // Back cancels the top cancelable dialog first. Only when there is none does
                    // the screen get it, as on a device.
                    step == "back" -> dialogs().lastOrNull()?.takeIf { shadowOf(it).isCancelable }?.cancel()
                        ?: host.current?.onBackPressed()
                    // The form is tap:name:n, and a missing or non-numeric n means the first. For
                    // example, "tap:btn:2" taps the second btn.
                    step.startsWith("tap:") -> step.split(":").let { tap(it[1], it.getOrNull(2)?.toIntOrNull() ?: 1) }
                    step.startsWith("wait:") -> Unit
                    else -> println("unknown step $step")
                }
                // Each step settles for 1 second, and a wait:N step for N seconds; a non-numeric
                // wait also settles 1.
                settle(step.removePrefix("wait:").toIntOrNull() ?: 1)
                show(i + 1, step)
            }
        } finally {
            // Runs even when a step throws, so services and screens are torn down before the
            // server stops.
            host.close()
            server.stop()
        }
    }

    /**
     * The condition never holds, so this always runs for the full time.
     */
    private fun settle(seconds: Int) = host.until(seconds) { false }

    /** The dialogs that the screen in front shows; a closed screen's dialogs went with it. */
    private fun dialogs(): List<Dialog> =
        ShadowDialog.getShownDialogs().filter { it.isShowing && it.context.activity() == host.current }

    /**
     * A dialog's context may wrap the activity. Unwrapping reaches it, or null when there is no
     * activity underneath.
     */
    private tailrec fun Context.activity(): Activity? = this as? Activity ?: (this as? ContextWrapper)?.baseContext?.activity()

    /** Taps the [n]-th shown view of that id name, top dialog first, as a finger does: down and up at its centre. */
    private fun tap(name: String, n: Int) {
        val id = host.app.resources.getIdentifier(name, "id", host.app.packageName)
        // Dialogs come before the screen, newest first, so a view on top wins over one beneath it
        // with the same id.
        val roots = dialogs().reversed().map { it.window!!.decorView } + listOfNotNull(host.current?.window?.decorView)
        // An unknown name gives id 0, which matches no view here, so the step only prints.
        val view = roots.flatMap { shown(it) }.filter { it.id == id }.getOrNull(n - 1) ?: return println("no view $name:$n")
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Both events share one down time and the view's centre in window coordinates. For
            // example, a 100x40 view at (20,300) is tapped at (70,320).
            val event = MotionEvent.obtain(time, time, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0)
            // Dispatched from the root, so parents see the touch and may intercept it, as with a
            // real finger.
            view.rootView.dispatchTouchEvent(event)
            event.recycle()
        }
    }

    private fun show(n: Int, step: String) {
        val activity: Activity? = host.current
        println("== $n $step: ${activity?.javaClass?.simpleName ?: "(no screen)"}")
        activity?.window?.decorView?.let { println("   texts: ${texts(it)}") }
        dialogs().forEach { println("   dialog: ${texts(it.window!!.decorView)}") }
        val decor = activity?.window?.decorView ?: return
        // A screen not yet laid out has zero width, and createBitmap rejects a zero size.
        if (decor.width == 0) return
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        decor.draw(canvas)
        // Each dialog is drawn centred over the screen; its real window position is not read.
        dialogs().map { it.window!!.decorView }.filter { it.width > 0 }.forEach {
            canvas.save()
            canvas.translate((decor.width - it.width) / 2f, (decor.height - it.height) / 2f)
            it.draw(canvas)
            canvas.restore()
        }
        // Names are the zero-padded step number and the step with other characters turned to
        // underscores. For example, step 3 "tap:btn:2" writes 03-tap_btn_2.png.
        File(shots, "%02d-%s.png".format(n, step.replace(Regex("[^A-Za-z0-9]"), "_"))).outputStream().use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }

    /** The view and every view below it that is shown, in the tree's order. */
    private fun shown(view: View): List<View> = when {
        // A hidden view hides its whole subtree, so its children are not visited.
        !view.isShown -> emptyList()
        view is ViewGroup -> listOf(view) + (0 until view.childCount).flatMap { shown(view.getChildAt(it)) }
        else -> listOf(view)
    }

    /**
     * Only shown TextViews count, and blank texts are dropped.
     */
    private fun texts(view: View): List<String> =
        shown(view).filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotBlank() }
}
