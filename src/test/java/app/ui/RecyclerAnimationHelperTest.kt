/*
 * Drives RecyclerAnimationHelper directly with a bare RecyclerView and an unbound holder. Each
 * test checks how one appearance or disappearance is handed to the view's DefaultItemAnimator
 * without any layout pass.
 */
package app.ui

import android.view.ContextThemeWrapper
import android.widget.ImageView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.pelderio.v2ray.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RecyclerAnimationHelperTest {
    private val context get() = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    @Test
    fun anItemWithoutPreLayoutBoundsFadesInAsAPendingAddition() {
        val recycler = RecyclerView(context)
        val holder = object : RecyclerView.ViewHolder(ImageView(context)) {}
        // With null pre-layout info the item is treated as an addition. The animator zeroes its
        // alpha to fade it in, blocks recycling of the holder while it runs, and reports itself
        // running.
        RecyclerAnimationHelper(recycler).animateAppearance(holder, null, RecyclerView.ItemAnimator.ItemHolderInfo())
        assertEquals(0f, holder.itemView.alpha)
        assertFalse(holder.isRecyclable)
        assertTrue((recycler.itemAnimator as DefaultItemAnimator).isRunning)
    }

    @Test
    fun aHolderWithoutAdapterPositionIsQueuedAsARemovalWhereItIs() {
        val recycler = RecyclerView(context)
        val holder = object : RecyclerView.ViewHolder(ImageView(context)) {}
        val moved = RecyclerView.ItemAnimator.ItemHolderInfo().apply { left = 10; top = 50 }
        // The holder has no adapter position, so even though the post-layout info says left 10,
        // top 50, it is queued as a removal and its view stays at top 0.
        RecyclerAnimationHelper(recycler).animateDisappearance(holder, RecyclerView.ItemAnimator.ItemHolderInfo(), moved)
        assertEquals(0, holder.itemView.top)
        assertTrue((recycler.itemAnimator as DefaultItemAnimator).isRunning)
    }
}
