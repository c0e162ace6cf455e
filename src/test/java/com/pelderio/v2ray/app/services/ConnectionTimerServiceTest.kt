/*
 * Starts ConnectionTimerService with a seconds count and records every TIMER_UPDATED broadcast
 * through a registered receiver. The test checks four things: counting continues from the given
 * value, a later start restarts it from the new value, progress is stored in AppPreference, and
 * destroying the service zeroes the stored count.
 */
package com.pelderio.v2ray.app.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import prefs.AppPreference

@RunWith(RobolectricTestRunner::class)
class ConnectionTimerServiceTest {

    @Test
    fun countsOnFromTheGivenSecondsAndResetsWhenDestroyed() {
        val app = RuntimeEnvironment.getApplication()
        val counts = mutableListOf<Int>()
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                counts += intent.getIntExtra(ConnectionTimerService.TIME_EXTRA, -1)
            }
        }, IntentFilter(ConnectionTimerService.TIMER_UPDATED), Context.RECEIVER_NOT_EXPORTED)

        val service = Robolectric.buildService(
            ConnectionTimerService::class.java,
            Intent().putExtra(ConnectionTimerService.TIME_EXTRA, 40)
        ).create().startCommand(0, 1)
        // Polls for up to 10 s, idling the main looper after each sleep so broadcasts posted by
        // the service reach the receiver.
        fun awaitCounts(size: Int) {
            val deadline = System.currentTimeMillis() + 10_000
            while (counts.size < size && System.currentTimeMillis() < deadline) {
                Thread.sleep(100)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        awaitCounts(3)

        assertEquals(listOf(40, 41, 42), counts.take(3))
        // The service stores its count, so the preference holds at least the last value seen.
        assertTrue(AppPreference.CONNECTION_TIMER.getInt() >= 42)
        // A second start, as a restored main screen sends, replaces the count instead of adding one.
        service.get().onStartCommand(Intent().putExtra(ConnectionTimerService.TIME_EXTRA, 100), 0, 2)
        awaitCounts(8)
        // dropWhile skips the counts of the first run, however many arrived before the restart.
        assertEquals(listOf(100, 101, 102), counts.dropWhile { it != 100 }.take(3))
        service.destroy()
        assertEquals(0, AppPreference.CONNECTION_TIMER.getInt())
    }
}
