/*
 * Holds the bad-ping dialog's views, looked up once at construction through requireChild. If any
 * of the four IDs is missing from the layout, construction fails at once with a
 * NullPointerException that names the ID.
 */
package common

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.pelderio.v2ray.app.R
import com.pelderio.v2ray.app.ui.cv.ButtonRegular
import databinding.requireChild

/** The bad-ping dialog's views (layout dialog_bad_ping). */
class BadPingDialogBinding private constructor(val root: View) {
    val container: LinearLayout = root.requireChild(R.id.container)
    val messageText: TextView = root.requireChild(R.id.messageText)
    val positiveButton: ButtonRegular = root.requireChild(R.id.positiveButton)
    val negativeButton: ButtonRegular = root.requireChild(R.id.negativeButton)

    companion object {
        // With no parent, the layout's root parameters are not applied and the view is not
        // attached anywhere. The caller places root itself, for example as a dialog's content
        // view.
        fun inflate(inflater: LayoutInflater) = BadPingDialogBinding(inflater.inflate(R.layout.dialog_bad_ping, null, false))
    }
}
