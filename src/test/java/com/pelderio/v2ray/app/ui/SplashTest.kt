/*
 * Robolectric tests of the splash screen's start-up: each test sets the network state, launches
 * SplashActivity, then checks the toast it shows, the screen it starts next and the preferences it
 * fills from the advertise answer. Offline or with a non-200 answer, nothing is started; with an
 * answer, a first launch goes to PrivacyActivity, and a later one, once IS_FIRST_TIME_LAUNCH is
 * false, goes to ServerActivity.
 */
package com.pelderio.v2ray.app.ui

import com.pelderio.v2ray.app.ui.privacy.PrivacyActivity
import com.pelderio.v2ray.app.ui.servers.ServerActivity
import com.pelderio.v2ray.app.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import prefs.AppPreference

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    @get:Rule val api = ApiReplacement()

    @Before fun domainList() = api.serve("example-org/example-repo/main/domain.txt", "api.service.example\n")

    private fun launch() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    /**
     * Waits until a start is recorded, then takes it off the shadow's queue and returns its class
     * name, or null when nothing was started; wait = false checks at once, for tests asserting
     * that the splash stays.
     */
    private fun nextScreen(activity: SplashActivity, wait: Boolean = true): String? {
        if (wait) waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity?.component?.className
    }

    @Test
    fun offlineItShowsTheNotConnectedToastAndStays() {
        network(false)
        val activity = launch()
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() != null })
        assertEquals("No internet connection detected", ShadowToast.getTextOfLatestToast())
        assertNull(nextScreen(activity, wait = false))
    }

    @Test
    fun theAdvertiseAnswerLandsInThePreferencesAndPicksTheNextScreen() {
        network(true)
        api.serve("api/v1/users/advertise", """{"iranianUser":true,"smartConfigEnabled":false,"immediate":false,
            "config":{"connectedSmartAdEnabled":true,"disconnectedSmartAdEnabled":false,"connectedIntId":"ca-1","disconnectedIntId":"ca-2"}}""")
        assertEquals(PrivacyActivity::class.java.name, nextScreen(launch()))
        // The order follows the JSON: iranianUser true, smartConfigEnabled false,
        // connectedSmartAdEnabled true, then the two ids ca-1 and ca-2.
        assertEquals(listOf(true, false, true, "ca-1", "ca-2"), listOf(AppPreference.IS_IRANIAN_USER.getBoolean(),
            AppPreference.IS_SMART_CONFIG_ENABLED.getBoolean(), AppPreference.IS_CONNECTED_SMART_AD_ENABLED.getBoolean(),
            AppPreference.CONNECTED_SMART_INT_ID.getString(), AppPreference.DIS_CONNECTED_SMART_INT_ID.getString()))

        // The second launch reads this stored flag, so the same advertise answer now leads to
        // ServerActivity.
        AppPreference.IS_FIRST_TIME_LAUNCH.setBoolean(false)
        assertEquals(ServerActivity::class.java.name, nextScreen(launch()))
    }

    @Test
    fun anAdvertiseAnswerOtherThan200ShowsTheServerToast() {
        network(true)
        // In ApiServer's convention, a .status sibling sets the HTTP status, here 500, rather than
        // the body.
        api.serve("api/v1/users/advertise.status", "500")
        val activity = launch()
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() != null })
        assertEquals("The server is not responding, please try again later", ShadowToast.getTextOfLatestToast())
        assertNull(nextScreen(activity, wait = false))
    }
}
