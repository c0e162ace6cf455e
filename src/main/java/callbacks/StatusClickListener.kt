package callbacks

import android.app.Activity
import android.view.View

/**
 * The status screen's buttons (kind 0 close, 1 the action button) and About's back icon: each
 * closes its screen, back to the one that opened it.
 */
class StatusClickListener(private val activity: Activity, @Suppress("UNUSED_PARAMETER") kind: Int) : View.OnClickListener {
    /**
     * Every kind just finishes, so the passed kind changes nothing.
     */
    override fun onClick(v: View) = activity.finish()
}
