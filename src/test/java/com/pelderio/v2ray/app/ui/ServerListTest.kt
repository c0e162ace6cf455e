/*
 * Opens ServerActivity against served operator lists. It checks how operators become tabs and
 * pages, how a server tap is sent to the main screen over RxBus, and how back moves through pages
 * before closing. The location helper writes one country's JSON with a vless config per server
 * name, all aimed at the same local port.
 */
package com.pelderio.v2ray.app.ui

import bus.RxBus
import bus.ServerDataEvent
import com.pelderio.v2ray.app.ui.servers.ServerActivity
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import prefs.AppPreference

@RunWith(RobolectricTestRunner::class)
class ServerListTest {
    @get:Rule val api = ApiReplacement()

    @Before fun online() = network(true)

    private fun location(name: String, vararg servers: String) =
        """{"name":"$name","flagUrl":"","servers":[${servers.joinToString(",") { """{"name":"$it","ping":"20","config":"vless://u@127.0.0.1:1#$it"}""" }}]}"""

    @Test
    fun operatorsBecomeTabsAndAChosenServerGoesToTheMainScreen() {
        AppPreference.IS_AUTO_CONNECT_ENABLED.setBoolean(true)
        api.serve("api/v3/profiles/smart", """[{"name":"Alpha","countries":[${location("Germany", "de1", "de2")}]},
            {"name":"Beta","countries":[${location("France", "fr1")}]},{"name":"Empty","countries":[]}]""")
        // Subscribed before the activity starts, so the ServerDataEvent sent on the server tap is
        // captured.
        val events = RxBus.listen(ServerDataEvent::class.java).test()
        val activity = Robolectric.buildActivity(ServerActivity::class.java).setup().get()
        val binding = activity.binding!!
        assertTrue(waitFor { binding.tabLayout.tabCount == 2 })
        assertEquals(listOf("Alpha", "Beta"), (0..1).map { binding.tabLayout.getTabAt(it)!!.text })

        assertTrue(waitFor { binding.root.withText("Germany") != null })
        (binding.root.withText("Germany")!!.parent as View).performClick()
        assertTrue(waitFor { binding.root.withText("de2")?.isShown == true })
        (binding.root.withText("de2")!!.parent as View).performClick()
        assertTrue(waitFor { events.values().isNotEmpty() })
        // de2 is Germany's second server, so the event carries index 1, and the list screen
        // finishes after sending it.
        assertEquals("Germany" to 1, events.values().single().let { it.location.name to it.index })
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutAutoConnectThePagerIsEmptyAndBackStepsThroughPages() {
        AppPreference.IS_AUTO_CONNECT_ENABLED.setBoolean(false)
        val controller = Robolectric.buildActivity(ServerActivity::class.java).setup()
        val pager = controller.get().binding!!.pager
        assertTrue(waitFor { pager.adapter != null })
        // With auto-connect off and nothing served, the pager gets an adapter with no pages.
        assertEquals(0, pager.adapter!!.itemCount)

        AppPreference.IS_AUTO_CONNECT_ENABLED.setBoolean(true)
        api.serve("api/v3/profiles/smart", """[{"name":"A","countries":[${location("X", "x1")}]},{"name":"B","countries":[${location("Y", "y1")}]}]""")
        val activity = Robolectric.buildActivity(ServerActivity::class.java).setup().get()
        assertTrue(waitFor { activity.binding!!.pager.adapter?.itemCount == 2 })
        activity.binding!!.pager.setCurrentItem(1, false)
        // Back from page 1 goes to page 0; back on the first page closes the screen.
        activity.onBackPressed()
        assertEquals(0, activity.binding!!.pager.currentItem)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
