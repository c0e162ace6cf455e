/*
 * Tests ObjectDelegate, which wraps the object passed to its constructor along with an int, 0 in
 * every case here. It is checked with several unrelated wrapped types: a byte stream read as
 * shorts, byte runs and skips; an array pool used to copy a stream into a file; a measurement
 * client that registers event listeners; an action menu host; a RecyclerView layout manager; and a
 * keyframe list.
 */
package app.ui

import android.os.Looper
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.value.Keyframe
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool
import com.google.android.gms.internal.measurement.EventListenerWrapper
import com.google.android.gms.internal.measurement.MeasurementClient
import listeners.MeasurementEventListener
import menu.MenuCallback
import menu.MenuModel
import menu.SubMenuModel
import menuview.ActionMenuHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayInputStream
import java.io.EOFException
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ObjectDelegateTest {
    /**
     * Each int is cut to a byte, so reader(0x12, 0x34) holds exactly two bytes.
     */
    private fun reader(vararg bytes: Int) = ObjectDelegate(ByteArrayInputStream(ByteArray(bytes.size) { bytes[it].toByte() }), 0)

    @Test
    fun streamReadsStopAtTheEndOfTheStream() {
        // Shorts are read big-endian, so 0x12 then 0x34 gives 0x1234, and a lone byte throws
        // EOFException.
        assertEquals(0x1234, reader(0x12, 0x34).readUnsignedShort())
        assertThrows(EOFException::class.java) { reader(0x12).readUnsignedShort() }
        val two = reader(1, 2)
        // readFully returns the count it actually read when the stream runs short, here 2 of 4,
        // and throws once nothing is left. skipBytes is capped at what remains, 3 of 10, and a
        // negative count skips nothing.
        assertEquals(2, two.readFully(4, ByteArray(4)))
        assertThrows(EOFException::class.java) { two.readFully(4, ByteArray(4)) }
        assertEquals(0, reader().readFully(0, ByteArray(0)))
        assertEquals(3L, reader(1, 2, 3).skipBytes(10))
        assertEquals(0L, reader(1).skipBytes(-1))
    }

    @Test
    fun streamIsWrittenToTheFileThroughAPooledBuffer() {
        val file = File.createTempFile("stream", ".bin").apply { deleteOnExit() }
        // Each index is cut to a byte, so the content check catches any byte that is lost or
        // moved.
        val bytes = ByteArray(100_000) { it.toByte() }
        assertTrue(ObjectDelegate(LruArrayPool(), 0).writeToFile(ByteArrayInputStream(bytes), file, Options()))
        assertTrue(bytes.contentEquals(file.readBytes()))
    }

    @Test
    fun aListenerIsRegisteredOnceAndTheServiceGetsItsWrapper() {
        val client = MeasurementClient()
        val registered = mutableListOf<EventListenerWrapper>()
        client.service = MeasurementClient.Service { registered += it }
        val listener = object : MeasurementEventListener {}
        // Registering the same listener twice leaves one pair entry, and the service receives only
        // the second member of that pair.
        ObjectDelegate(client, 0).registerEventListener(listener)
        ObjectDelegate(client, 0).registerEventListener(listener)
        assertEquals(1, client.eventListeners.size)
        assertEquals(listOf((client.eventListeners[0] as Pair<*, *>).second), registered)
    }

    @Test
    fun closingASubmenuClosesItsRootAndTellsTheCallback() {
        val root = MenuModel()
        val sub = SubMenuModel(root, "item")
        val closed = mutableListOf<MenuModel>()
        val callback = object : MenuCallback {
            override fun closeMenu(menu: MenuModel, allMenusAreClosing: Boolean) { closed += menu }
            override fun onPrepareMenu(menu: MenuModel) = true
        }
        val host = ObjectDelegate(ActionMenuHost(root, callback), 0)
        // Closing a submenu closes its root and passes the submenu itself to the callback;
        // afterwards onPrepareMenu is false for the root and true for the submenu.
        host.closeMenu(sub, true)
        assertFalse(root.isOpen)
        assertEquals(listOf<MenuModel>(sub), closed)
        assertFalse(host.onPrepareMenu(root))
        assertTrue(host.onPrepareMenu(sub))
    }

    @Test
    fun theListBoundsCountTheLayoutsChildren() {
        val context = RuntimeEnvironment.getApplication()
        val recycler = RecyclerView(context).apply { setPadding(7, 0, 0, 0) }
        val layout = LinearLayoutManager(context).also { recycler.layoutManager = it }
        recycler.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(View(context)) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount() = 2
        }
        recycler.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 300, 300)
        // Once measured and laid out at 300 by 300, both items are laid out, so the wrapped layout
        // manager reports two children.
        assertEquals(2, ObjectDelegate(layout, 0).getChildCount())
    }

    @Test
    fun onlyASingleStaticKeyframeIsASingleItem() {
        // A list holding exactly one keyframe counts as a single item, and an empty list does not.
        assertTrue(ObjectDelegate(listOf(Keyframe(1f)), 0).isSingleItem())
        assertFalse(ObjectDelegate(emptyList<Any>(), 0).isSingleItem())
    }
}
