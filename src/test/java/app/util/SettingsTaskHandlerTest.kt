/*
 * Covers four uses of SettingsTaskHandler: as a preference summary provider, a temporal query, an
 * RxJava error consumer and a tab indicator interpolator. Each test calls one method on a fresh
 * instance, using real platform objects from Robolectric.
 */
package app.util

import android.graphics.drawable.ColorDrawable
import android.view.ContextThemeWrapper
import android.view.View
import androidx.preference.EditTextPreference
import org.robolectric.RuntimeEnvironment
import com.google.android.material.tabs.TabLayout
import com.pelderio.v2ray.app.R
import io.reactivex.exceptions.OnErrorNotImplementedException
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tabs.TabView
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime

@RunWith(RobolectricTestRunner::class)
class SettingsTaskHandlerTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun summaryShowsTheTextOrNotSet() {
        val preference = EditTextPreference(context)
        // A preference whose text was never set is summarised as Not set.
        assertEquals("Not set", SettingsTaskHandler(0).provideSummary(preference))
        preference.text = "proxy"
        assertEquals("proxy", SettingsTaskHandler(0).provideSummary(preference))
    }

    @Test
    fun dateQueryReadsTheEpochDayOnlyWhereThereIsOne() {
        assertEquals(LocalDate.of(2024, 5, 6), SettingsTaskHandler(3).queryFrom(LocalDateTime.of(2024, 5, 6, 7, 8)))
        // LocalTime has no epoch day, so the query returns null.
        assertNull(SettingsTaskHandler(3).queryFrom(LocalTime.NOON))
    }

    @Test
    fun errorsGoToTheGlobalHandlerAsNotImplemented() {
        var received: Throwable? = null
        // The global handler is reset in finally so a failing call cannot leave it installed for
        // later tests.
        RxJavaPlugins.setErrorHandler { received = it }
        try {
            SettingsTaskHandler(0).accept(IllegalStateException("boom"))
        } finally {
            RxJavaPlugins.reset()
        }
        // The error does not arrive raw: it comes wrapped in OnErrorNotImplementedException, with
        // the original as its cause.
        assertTrue(received is OnErrorNotImplementedException)
        assertEquals("boom", received!!.cause!!.message)
    }

    @Test
    fun indicatorMovesBetweenTabsAndFitsNarrowContentTo24dp() {
        val tabs = TabLayout(ContextThemeWrapper(context, R.style.AppTheme)).apply { isTabIndicatorFullWidth = false }
        val start = View(context).apply { layout(0, 0, 100, 40) }
        val end = TabView(context).apply {
            addView(View(context))
            layout(200, 0, 300, 40)
            getChildAt(0).layout(45, 10, 55, 30)
        }
        val indicator = ColorDrawable().apply { setBounds(0, 38, 0, 40) }
        // The start is a plain View, so its full bounds, 0 to 100, are used, while the end content
        // spans 238 to 262. At offset 0.5, left is 0 + 238 × 0.5 = 119 and right is 100 + 162 ×
        // 0.5 = 181. Top and bottom are kept from the drawable.
        SettingsTaskHandler(0).setIndicatorBounds(tabs, start, end, 0.5f, indicator)
        // The end tab's 10 px content widens to 24 dp (24 px at mdpi) around its centre, 250.
        assertEquals(listOf(119, 38, 181, 40), indicator.bounds.run { listOf(left, top, right, bottom) })
    }
}
