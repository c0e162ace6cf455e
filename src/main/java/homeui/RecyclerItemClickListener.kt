package homeui

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import menu.MenuActions

/** Turns a tap on a row of the list into [actions]' click for that row's position. */
class RecyclerItemClickListener(context: Context, private val actions: MenuActions) : RecyclerView.SimpleOnItemTouchListener() {
    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Only a completed single tap counts, not scrolls or long presses.
        override fun onSingleTapUp(e: MotionEvent) = true
    })

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val child = rv.findChildViewUnder(e.x, e.y)
        if (child != null && detector.onTouchEvent(e)) actions.onItemClick(rv.getChildAdapterPosition(child))
        // Returns false so the list still scrolls and its rows still receive the touch.
        return false
    }
}
