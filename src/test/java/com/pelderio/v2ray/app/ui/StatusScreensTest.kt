/*
 * Builds the connection status screen from the intent the main screen really produces, then checks
 * what it shows for a connected and a disconnected result and that its buttons finish it; it also
 * checks AboutActivity's back icon. open() captures MainActivity's started intent, destroys the
 * main screen, then sets up ConnectionStatusActivity from that intent.
 */
package com.pelderio.v2ray.app.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pelderio.v2ray.app.R
import com.pelderio.v2ray.app.dto.LocationModel
import com.pelderio.v2ray.app.dto.ServerModel
import com.pelderio.v2ray.app.ui.about.AboutActivity
import com.pelderio.v2ray.app.ui.connectionStatus.ConnectionStatusActivity
import com.pelderio.v2ray.app.ui.home.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StatusScreensTest {

    // As the main screen opens it: MainActivity.openConnectionStatus through CompositeAdapter.createConnectionIntent.
    private fun open(connected: Boolean): ConnectionStatusActivity {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        // The server's second argument is what the status screen shows below as "Ping: 42 ms".
        main.selectedLocation = LocationModel("Germany", "", listOf(ServerModel("Frankfurt 1", "42")))
        // Both are set to the same location, so the expectations hold whichever of the two the
        // intent is built from.
        main.fallbackLocation = main.selectedLocation
        MainActivity.openConnectionStatus(main, connected)
        val intent = shadowOf(main).nextStartedActivity
        // The main screen is torn down before the status screen is set up from the captured
        // intent.
        controller.pause().stop().destroy()
        return Robolectric.buildActivity(ConnectionStatusActivity::class.java, intent).setup().get()
    }

    /**
     * The !! turns a missing view into a failure at the lookup rather than later.
     */
    private fun <T : View> Activity.v(id: Int): T = findViewById<T>(id)!!

    private fun text(a: Activity, id: Int) = a.v<TextView>(id).text.toString()

    @Test
    fun connectedResultShowsConnectedStateAndCloseButtonCloses() {
        val a = open(true)
        assertEquals("You are connected", text(a, R.id.tvStatus))
        // The ARGB literal is above Int's range, so Kotlin types it as Long, and toInt() is needed
        // to compare it with the Int text colour.
        assertEquals(0xFF2E7D32.toInt(), a.v<TextView>(R.id.tvStatus).currentTextColor)
        assertEquals("Frankfurt 1", text(a, R.id.tvStatusServerName))
        assertEquals("Germany", text(a, R.id.tvCountryName))
        assertEquals("Ping: 42 ms", text(a, R.id.tvStatusPing))
        val logo = a.v<ImageView>(R.id.ivServerLogo)
        // The logo arrives asynchronously, so this polls for up to 10 seconds, idling the main
        // looper so posted results land, before it checks that the error placeholder was set.
        val deadline = System.currentTimeMillis() + 10_000
        while (logo.drawable == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(R.drawable.ic_server_logo_error, shadowOf(logo.drawable).createdFromResId)
        a.v<ImageView>(R.id.btnCloseStatus).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun disconnectedResultShowsDisconnectedStateAndActionButtonCloses() {
        val a = open(false)
        assertEquals("You are disconnected", text(a, R.id.tvStatus))
        assertEquals(0xFFC62828.toInt(), a.v<TextView>(R.id.tvStatus).currentTextColor)
        a.v<TextView>(R.id.btnStatusAction).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun aboutBackIconCloses() {
        val a = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        a.v<ImageView>(R.id.backIcon).performClick()
        assertTrue(a.isFinishing)
    }
}
