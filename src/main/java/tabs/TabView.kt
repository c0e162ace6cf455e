package tabs

import android.content.Context
import android.view.View
import android.widget.LinearLayout

/** A tab whose content is its visible children; the indicator can be fitted to them. */
open class TabView(context: Context) : LinearLayout(context) {
    fun getContentWidth(): Int = span { it.left to it.right }

    fun getContentHeight(): Int = span { it.top to it.bottom }

    private fun span(edges: (View) -> Pair<Int, Int>): Int {
        val shown = (0 until childCount).map(::getChildAt).filter { it.visibility == View.VISIBLE }.map(edges)
        // The span runs from the leftmost visible edge to the farthest one. For example, children
        // at 10..40 and 50..90 give 80; with none visible the result is 0.
        return if (shown.isEmpty()) 0 else shown.maxOf { it.second } - shown.minOf { it.first }
    }
}
