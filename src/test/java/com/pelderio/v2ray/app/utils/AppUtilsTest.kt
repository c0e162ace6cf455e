/*
 * Checks formatTime's clock string, and checks that a connectivity broadcast reaches the static
 * listener of NetworkChangeReceiver.
 */
package com.pelderio.v2ray.app.utils

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppUtilsTest {
    @Test
    fun formatTimeShowsHoursMinutesAndSeconds() {
        // 3725 s is 1 h (3600) + 2 min (120) + 5 s, and each part is zero-padded to two digits.
        assertEquals("01:02:05", AppUtils.formatTime(3725))
    }

    @Test
    fun aConnectivityBroadcastReachesTheRegisteredListener() {
        val app = RuntimeEnvironment.getApplication()
        val seen = mutableListOf<Boolean>()
        NetworkChangeReceiver.listener = object : NetworkStateListener {
            override fun onNetworkChanged(isConnected: Boolean) {
                seen += isConnected
            }
        }
        app.registerReceiver(
            NetworkChangeReceiver(),
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
            Context.RECEIVER_NOT_EXPORTED
        )

        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Broadcasts are delivered on the main looper, so it is idled before the calls are read;
        // the listener must have been called exactly once, with connected = true.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(true), seen)
    }
}
