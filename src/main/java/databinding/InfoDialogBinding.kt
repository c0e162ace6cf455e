/*
 * Binds the server list's info dialog: a selection layout and three buttons, each found by
 * requireChild when the binding is built. Any missing ID throws.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.pelderio.v2ray.app.R
import com.pelderio.v2ray.app.ui.cv.ButtonRegular

/** The server list's info dialog (layout dialog_info). */
class InfoDialogBinding private constructor(val root: View) {
    val infoServerSelectLayout: LinearLayout = root.requireChild(R.id.infoServerSelectLayout)
    val positiveButton: ButtonRegular = root.requireChild(R.id.positiveButton)
    val neutralButton: ButtonRegular = root.requireChild(R.id.neutralButton)
    val negativeButton: ButtonRegular = root.requireChild(R.id.negativeButton)

    companion object {
        // It has no parent and is not attached, so the caller must add root itself, for example as
        // a dialog's content.
        fun inflate(inflater: LayoutInflater) = InfoDialogBinding(inflater.inflate(R.layout.dialog_info, null, false))
    }
}
