/*
 * Tests UriConverter, whose int argument picks the conversion. Kind 1 turns absolute file URIs
 * into Files, kind 3 turns a resource id into an android.resource URI, and kind 4 rewrites a
 * type/name resource URI into the numbered form. Kinds 0, 2 and 5 wrap a byte array in a
 * ByteBuffer, turn an HttpUrl into a String and parse a String into a Uri. A null result means
 * that kind declines the input.
 */
package app.fetch

import android.content.Context
import android.net.Uri
import org.robolectric.RuntimeEnvironment
import coil.request.Options
import com.pelderio.v2ray.app.R
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class UriConverterTest {
    private val context get() = RuntimeEnvironment.getApplication()
    private val options get() = Options(context)
    private fun convert(kind: Int, input: Any) = UriConverter(kind).convert(input, options)

    @Test
    fun onlyAbsoluteFileUrisThatAreNotAssetsBecomeFiles() {
        assertEquals(File("/sdcard/a.jpg"), convert(1, Uri.parse("file:///sdcard/a.jpg")))
        assertEquals(File("/sdcard/a.jpg"), convert(1, Uri.parse("/sdcard/a.jpg")))
        // Asset URIs, relative file: URIs with no leading slash and other schemes all give null.
        assertNull(convert(1, Uri.parse("file:///android_asset/a.png")))
        assertNull(convert(1, Uri.parse("file:foo.jpg")))
        assertNull(convert(1, Uri.parse("https://host/a.jpg")))
    }

    @Test
    fun resourcesBecomeAndroidResourceUrisByNumber() {
        val id = R.drawable.ic_status_connected
        val expected = Uri.parse("android.resource://${context.packageName}/$id")
        assertEquals(expected, convert(3, id))
        assertNull(convert(3, 0x7f08ffff))
        assertEquals(expected, convert(4, Uri.parse("android.resource://${context.packageName}/drawable/ic_status_connected")))
        // Kind 4 only rewrites the type/name form: a URI that already holds a number gives null,
        // and an unknown name throws IllegalStateException instead of returning null.
        assertNull(convert(4, Uri.parse("android.resource://${context.packageName}/$id")))
        assertThrows(IllegalStateException::class.java) {
            convert(4, Uri.parse("android.resource://${context.packageName}/drawable/no_such_image"))
        }
    }

    @Test
    fun otherKindsWrapOrParseTheirInput() {
        assertEquals(ByteBuffer.wrap(byteArrayOf(1, 2)), convert(0, byteArrayOf(1, 2)))
        assertEquals("https://host/a", convert(2, "https://host/a".toHttpUrl()))
        assertEquals(Uri.parse("https://host/b"), convert(5, "https://host/b"))
    }
}
