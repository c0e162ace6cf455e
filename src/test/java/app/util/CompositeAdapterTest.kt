/*
 * Checks CompositeAdapter's static builders and instance helpers: proto-to-model conversion with
 * its validation messages, buffer sizing, settings parsed from JSON, the time-zone query, and the
 * intent that opens the connection status screen. Models and intents are compared whole against
 * expected values. Invalid input goes through one helper that also pins the exception type.
 */
package app.util

import com.pelderio.v2ray.app.ui.connectionStatus.ConnectionStatusActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import proto.ActionProto
import proto.ButtonProto
import proto.TextProto
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime

@RunWith(RobolectricTestRunner::class)
class CompositeAdapterTest {
    /**
     * Returns the message of the IllegalArgumentException the block throws; assertThrows fails the
     * test if nothing is thrown or another type is.
     */
    private fun failure(block: () -> Unit) = assertThrows(IllegalArgumentException::class.java) { block() }.message

    @Test
    fun textAndButtonModelsNeedTheirColours() {
        assertEquals(message.TextModel(null, "#fff"), CompositeAdapter.buildTextModel(TextProto(hexColor = "#fff")))
        assertEquals("Text model must have a color", failure { CompositeAdapter.buildTextModel(TextProto("hi")) })
        val action = ActionProto("https://a")
        assertEquals(message.ActionModel("https://a", null), CompositeAdapter.buildActionModel(action, ButtonProto.getDefaultInstance()))
        val text = TextProto("Go", "#000")
        assertEquals(message.ActionModel("https://a", message.ButtonModel(message.TextModel("Go", "#000"), "#f00")),
            CompositeAdapter.buildActionModel(action, ButtonProto(text, "#f00")))
        // An empty colour string is rejected the same way as a missing one.
        assertEquals("Button model must have a color", failure { CompositeAdapter.buildActionModel(action, ButtonProto(text, "")) })
        assertEquals("Button model must have text", failure { CompositeAdapter.buildActionModel(action, ButtonProto(null, "#f00")) })
        // An action without a URL still builds, leaving actionUrl null.
        assertNull(CompositeAdapter.buildActionModel(ActionProto(), ButtonProto.getDefaultInstance()).actionUrl)
    }

    @Test
    fun bufferSizeIsClampedTo4KiBUpTo1MiB() {
        // 100 is raised to 4096, 8192 stays as it is, and 2,000,000 is cut to 1,048,576.
        assertEquals(listOf(4096, 8192, 1048576), listOf(100, 8192, 2_000_000).map { CompositeAdapter.createBuffer(it).size })
    }

    @Test
    fun defaultSettingsMatchTheJsonFallbacks() {
        val defaults = CompositeAdapter(0).buildFromJson(object : core.CurrentTimeProvider {}, JSONObject())
        val fromJson = IdentityFunction(0).buildFromJson(object : core.CurrentTimeProvider {}, JSONObject("""{"features":{}}"""))
        // Expiry is zeroed on both sides so only the other settings are compared. Unlike
        // IdentityFunction, CompositeAdapter accepts JSON with no features object.
        assertEquals(fromJson.copy(expiresAtMillis = 0), defaults.copy(expiresAtMillis = 0))
    }

    @Test
    fun zoneQueryPrefersTheZoneIdOverTheOffset() {
        val paris = ZoneId.of("Europe/Paris")
        assertEquals(paris, CompositeAdapter(0).queryFrom(ZonedDateTime.of(2024, 1, 2, 3, 4, 5, 0, paris)))
        assertEquals(ZoneOffset.ofHours(3), CompositeAdapter(0).queryFrom(OffsetDateTime.of(2024, 1, 2, 3, 4, 5, 0, ZoneOffset.ofHours(3))))
    }

    @Test
    fun connectionIntentCarriesTheServerAndAnEmptyOperator() {
        val intent = CompositeAdapter.createConnectionIntent(RuntimeEnvironment.getApplication(), "de-1", "Germany", "logo", "40", true)
        // Every server detail travels as a string extra, the ping included, and the operator name
        // comes back as an empty string.
        assertEquals(ConnectionStatusActivity::class.java.name, intent.component!!.className)
        assertEquals(listOf("de-1", "Germany", "logo", "40", ""), listOf("serverName", "countryName", "serverLogo", "serverPing", "operatorName").map(intent::getStringExtra))
        assertEquals(true, intent.getBooleanExtra("isConnected", false))
    }
}
