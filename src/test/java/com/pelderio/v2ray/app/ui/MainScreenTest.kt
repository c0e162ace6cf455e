package com.pelderio.v2ray.app.ui

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.ui.list.LocationServerClickListener
import app.ui.list.ServerAdapter
import bus.RxBus
import bus.ServerDataEvent
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.MobileAds
import com.google.gson.Gson
import com.pelderio.v2ray.app.R
import com.pelderio.v2ray.app.dto.LocationModel
import com.pelderio.v2ray.app.dto.ServerModel
import com.pelderio.v2ray.app.services.ConnectionTimerService
import com.pelderio.v2ray.app.ui.home.MainActivity
import com.pelderio.v2ray.app.ui.servers.ServerActivity
import java.net.ServerSocket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService
import prefs.AppPreference
import start.Host

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @get:Rule val api = ApiReplacement()
    private val host = Host()
    /**
     * Bound to a free port and kept open for the whole test, so a server pointed at it has its
     * connection accepted.
     */
    private val listener = ServerSocket(0)
    private lateinit var main: MainActivity

    @Before fun open() {
        network(true)
        // A null prepare result means VpnService.prepare reports that no consent dialog is needed.
        ShadowVpnService.setPrepareResult(null)
        main = host.start(Intent(host.app, MainActivity::class.java)) as MainActivity
    }

    @After fun close() {
        // The ad test switches are static, so they are put back here to keep one test's ad outcome
        // from reaching the next.
        MobileAds.testFill = false
        MobileAds.testShowError = null
        host.close()
        listener.close()
    }

    private fun location(vararg ports: Int) = LocationModel("Germany", "", ports.mapIndexed { i, port ->
        ServerModel("de$i", "20", "vless://u@127.0.0.1:$port?security=none#de$i")
    })

    /**
     * Binds a free port and closes it at once, giving a port number with nothing listening.
     */
    private fun closedPort() = ServerSocket(0).use { it.localPort }

    private fun text(id: Int) = main.findViewById<android.widget.TextView>(id)!!.text.toString()

    @Test
    fun aServerThatAnswersEndsInTheConnectedState() {
        // Index 0 selects the first server of the location to connect to.
        RxBus.publisher.onNext(ServerDataEvent(location(listener.localPort), 0))
        assertTrue(host.until { text(R.id.connectLabel) == "Connected" })
        val binding = main.binding!!
        assertEquals(main.getColor(R.color.connecting_text), binding.statusText.currentTextColor)
        assertTrue(binding.timerText.isShown && binding.serverSpeedText.isShown)
        assertTrue(text(R.id.serverSpeedText).matches(Regex("Ping: \\d+ ms")))
        // The chosen location is stored as its Gson JSON.
        assertEquals(Gson().toJson(location(listener.localPort)), AppPreference.SELECTED_LOCATION.getString())
    }

    @Test
    fun withAutoConnectAFailingServerMovesOnToTheNextAndAfterTheLastDisconnects() {
        AppPreference.IS_AUTO_CONNECT_ENABLED.setBoolean(true)
        // Both ports are closed, so the first attempt fails and auto-connect moves on to index 1
        // before giving up.
        RxBus.publisher.onNext(ServerDataEvent(location(closedPort(), closedPort()), 0))
        assertTrue(host.until { main.selectedServerIndex == 1 })
        assertTrue(host.until { text(R.id.statusText) == "Disconnected" && !main.isConnecting })
        // After the last server fails, the selection is cleared and the no-stable-config dialog is
        // shown.
        assertEquals(null, main.selectedLocation)
        assertEquals("There is no stable config for your network!",
            ShadowDialog.getLatestDialog().findViewById<android.widget.TextView>(R.id.messageText)!!.text)
    }

    @Test
    fun withoutAutoConnectAFailingServerShowsTheBadPingDialog() {
        RxBus.publisher.onNext(ServerDataEvent(location(closedPort()), 0))
        assertTrue(host.until { ShadowDialog.getLatestDialog()?.isShowing == true })
        // With nothing listening, the ping comes out as -1, which ends the dialog message.
        assertTrue(ShadowDialog.getLatestDialog().findViewById<android.widget.TextView>(R.id.messageText)!!.text.endsWith(" -1"))
    }

    @Test
    fun theTimerShowsTheRemainingTimeAndARewardDoublesTheLimit() {
        AppPreference.USER_CONNECTION_LIMIT.setInt(3600)
        AppPreference.USER_CONNECTION_LIMIT_INCREASED.setInt(3600)
        host.app.sendBroadcast(Intent(ConnectionTimerService.TIMER_UPDATED).putExtra(ConnectionTimerService.TIME_EXTRA, 5))
        host.run()
        // 3600 s allowed minus 5 s elapsed leaves 3595 s, shown as 00:59:55.
        assertEquals("00:59:55", text(R.id.timerText))
        main.onUserEarnedReward(com.google.android.gms.ads.rewarded.RewardItem())
        // The reward doubles the increased limit from 3600 to 7200.
        assertEquals(7200, AppPreference.USER_CONNECTION_LIMIT_INCREASED.getInt())
    }

    @Test
    fun disconnectingResetsTheState() {
        RxBus.publisher.onNext(ServerDataEvent(location(listener.localPort), 0))
        assertTrue(host.until { text(R.id.connectLabel) == "Connected" })
        main.broadcastStopService()
        assertTrue(host.until { text(R.id.connectLabel) == "Disconnected" })
        // Disconnecting zeroes the stored timer and clears the selected location.
        assertEquals(listOf(0, true, null), listOf(AppPreference.CONNECTION_TIMER.getInt(), AppPreference.CONNECTION_STATUS.getBoolean(), main.selectedLocation))
    }

    @Test
    fun servedSettingsLandInThePreferencesAndANewerForcedVersionOpensTheUpdateDialog() {
        api.serve("api/v2/apps/settings", """{"general":{"telegramAddress":"https://t.me/v","googlePlayLink":"https://store/v",
            "userConnectionLimit":1800},"ads":{"showAdmobAds":false,"admob":{"appId":"app-1"}},"update":{"forceUpdate":true,"version":1.5}}""")
        // The settings are served after the screen opened in open, so it is closed and started
        // again to fetch them.
        host.close()
        main = host.start(Intent(host.app, MainActivity::class.java)) as MainActivity
        assertTrue(host.until { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btnUpdate) != null })
        assertEquals(listOf("https://t.me/v", "https://store/v", 1800, "app-1"), listOf(AppPreference.TELEGRAM_ADDRESS.getString(),
            AppPreference.GOOGLE_PLAY_LINK.getString(), AppPreference.USER_CONNECTION_LIMIT.getInt(), AppPreference.APP_ID.getString()))
        val dialog = ShadowDialog.getLatestDialog()
        // A forced update hides the ignore button and makes the dialog non-cancelable.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.btnIgnore)!!.visibility)
        assertTrue(!shadowOf(dialog).isCancelable)
    }

    @Test
    fun theShareItemSharesTheStoredStoreLink() {
        AppPreference.GOOGLE_PLAY_LINK.setString("https://store/app")
        val menu = main.binding!!.menuRecyclerView
        // The menu list fills asynchronously; the share row is the second of its five children.
        assertTrue(host.until { menu.childCount == 5 })
        val row = menu.getChildAt(1)
        // A down and an up at the row's centre deliver a tap through the RecyclerView's touch
        // handling.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val time = SystemClock.uptimeMillis()
            menu.dispatchTouchEvent(MotionEvent.obtain(time, time, action, row.x + row.width / 2f, row.y + row.height / 2f, 0))
        }
        // The share goes out as a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
        val chooser = shadowOf(host.app).nextStartedActivity
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://store/app"))
    }

    @Test
    fun backOpensTheExitDialogWhoseButtonClosesTheScreen() {
        main.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.exitButton)!!.performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun theConnectionEndsWhenTheTimeLimitRunsOut() {
        RxBus.publisher.onNext(ServerDataEvent(location(listener.localPort), 0))
        assertTrue(host.until { text(R.id.connectLabel) == "Connected" })
        AppPreference.USER_CONNECTION_LIMIT_INCREASED.setInt(6)
        // 7 s elapsed against a 6 s limit is past the limit. The screen disconnects, resets the
        // timer text to 00:00:00 and shows a dialog with an action button.
        host.app.sendBroadcast(Intent(ConnectionTimerService.TIMER_UPDATED).putExtra(ConnectionTimerService.TIME_EXTRA, 7))
        assertTrue(host.until { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.actionButton)?.isShown == true })
        assertEquals(listOf("Disconnected", "00:00:00"), listOf(text(R.id.connectLabel), text(R.id.timerText)))
    }

    @Test
    fun aFailedConnectAdStillConnectsAServerChosenFromTheList() {
        AppPreference.SHOW_ADMOB_ADS.setBoolean(true)
        AppPreference.INT_CON_ACTIVE.setBoolean(true)
        AppPreference.INTERSTITIAL_CONNECT_AD_UNIT.setString("connect-unit")
        // The server list screen is opened first, so the chosen server travels from it to the main
        // screen, which then closes the list.
        val list = host.start(Intent(host.app, ServerActivity::class.java))!!
        val servers = ServerAdapter().apply { location = location(listener.localPort); servers = location.servers }
        // No fill is switched on here, so the connect ad never loads, and the click must still
        // lead to a connection.
        LocationServerClickListener(servers, 0, 1).onClick(null)
        assertTrue(host.until { text(R.id.connectLabel) == "Connected" })
        assertTrue(list.isDestroyed)
    }

    @Test
    fun aConnectAdThatFailsToShowStillConnects() {
        AppPreference.SHOW_ADMOB_ADS.setBoolean(true)
        AppPreference.INT_CON_ACTIVE.setBoolean(true)
        AppPreference.INTERSTITIAL_CONNECT_AD_UNIT.setString("connect-unit")
        MobileAds.testFill = true
        // The ad loads but reports a failure to show, leaving a progress dialog whose close button
        // the test presses.
        MobileAds.testShowError = AdError(0, "Internal error.", "com.google.android.gms.ads")
        RxBus.publisher.onNext(ServerDataEvent(location(listener.localPort), 0))
        assertTrue(host.until { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btnCloseProgress)?.isShown == true })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnCloseProgress)!!.performClick()
        // Closing the progress dialog after the failed show still goes on to connect.
        assertTrue(host.until { text(R.id.connectLabel) == "Connected" })
    }
}
