package listview

import android.view.View

/** Gives a list's usable width, its children and their outer edges. */
interface BoundsCallback {
    fun getAvailableSpace(): Int
    /**
     * May return null for an index without a child.
     */
    fun getChildViewAt(index: Int): View?
    fun getChildCount(): Int
    fun getLeftOffset(view: View): Int
    fun getRightOffset(view: View): Int
}
