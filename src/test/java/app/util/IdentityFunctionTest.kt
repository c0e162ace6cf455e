/*
 * Exercises IdentityFunction on three paths. The first builds settings from a JSON object, with
 * defaults for missing keys. The second is a temporal query that yields a value only when the
 * temporal has an offset. The third updates a card background's padding and the card's shadow
 * padding. The clock is an anonymous CurrentTimeProvider that uses only its default members.
 */
package app.util

import android.graphics.Color
import androidx.cardview.widget.CardView
import org.robolectric.RuntimeEnvironment
import cardview.RoundRectDrawable
import cardview.CardViewDelegate
import core.CurrentTimeProvider
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import settings.FeatureFlagData
import settings.SessionData
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneOffset

@RunWith(RobolectricTestRunner::class)
class IdentityFunctionTest {
    private val clock = object : CurrentTimeProvider {}

    @Test
    fun settingsJsonReadsTheSessionObjectOrFallsBackToItsDefaults() {
        val full = IdentityFunction(0).buildFromJson(clock, JSONObject(
            """{"expires_at":42,"session":{"max_custom_exception_events":3},"features":{"collect_anrs":true},"on_demand_backoff_base":2.5}"""))
        // An explicit expires_at is taken as given rather than computed from the clock.
        assertEquals(42L, full.expiresAtMillis)
        assertEquals(SessionData(3, 1), full.sessionData)
        assertEquals(FeatureFlagData(true, true, false), full.featureFlagData)
        assertEquals(2.5, full.onDemandBackoffBase, 0.0)

        val before = System.currentTimeMillis()
        // Without expires_at, expiry is now plus cache_duration. 60 s gives 60,000 ms, so the
        // result must lie between the times read before and after the call, each plus 60,000.
        val bare = IdentityFunction(0).buildFromJson(clock, JSONObject("""{"cache_duration":60,"features":{}}"""))
        // With no session object, both SessionData values take their defaults, 8 and 1.
        assertEquals(SessionData(8, 1), bare.sessionData)
        assertTrue(bare.expiresAtMillis in before + 60_000..System.currentTimeMillis() + 60_000)
        assertEquals(listOf(10.0, 1.2, 60.0), listOf(bare.onDemandUploadRatePerMinute, bare.onDemandBackoffBase, bare.onDemandBackoffStepDurationSeconds.toDouble()))
    }

    @Test(expected = JSONException::class)
    fun settingsJsonWithoutFeaturesFails() {
        // The features object has no fallback, so leaving it out throws JSONException.
        IdentityFunction(0).buildFromJson(clock, JSONObject("{}"))
    }

    @Test
    fun offsetQueryReadsTheOffsetOnlyWhereThereIsOne() {
        val offset = IdentityFunction(3).queryFrom(OffsetDateTime.of(2024, 1, 2, 3, 4, 5, 0, ZoneOffset.ofHours(2)))
        assertEquals(ZoneOffset.ofHours(2), offset)
        // A LocalDate carries no offset, so the query yields null instead of throwing.
        assertNull(IdentityFunction(3).queryFrom(LocalDate.of(2024, 1, 2)))
    }

    @Test
    fun compatPaddingIsRoundedUpAndDroppedWithoutCompatPadding() {
        val card = CardView(RuntimeEnvironment.getApplication()).apply {
            useCompatPadding = true
            preventCornerOverlap = false
        }
        val background = RoundRectDrawable(Color.WHITE, 10f)
        val delegate = CardViewDelegate(background, card)
        // With corner-overlap prevention off, 3.2 rounds up to 4 at the sides, and 3.2 × 1.5 = 4.8
        // rounds up to 5 at top and bottom.
        IdentityFunction(0).applyCompatPadding(delegate, 3.2f)
        assertEquals(3.2f, background.padding)
        assertTrue(background.insetForPadding)
        assertEquals(listOf(4, 5, 4, 5), delegate.shadowPadding.run { listOf(left, top, right, bottom) })

        card.useCompatPadding = false
        IdentityFunction(0).applyCompatPadding(delegate, 3.2f)
        assertTrue(delegate.shadowPadding.isEmpty)
    }
}
