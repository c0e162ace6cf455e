/*
 * Binds the exit dialog's container and exit button. Both are resolved by requireChild when the
 * binding is created, and a missing ID fails construction.
 */
package dialogs

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.pelderio.v2ray.app.R
import com.pelderio.v2ray.app.ui.cv.ButtonRegular
import databinding.requireChild

/** The exit dialog's views (layout dialog_exit). */
class ExitDialogBinding private constructor(val root: View) {
    val container: LinearLayout = root.requireChild(R.id.container)
    val exitButton: ButtonRegular = root.requireChild(R.id.exitButton)

    companion object {
        // It is inflated without a parent, so root is returned unattached for the caller to place.
        fun inflate(inflater: LayoutInflater) = ExitDialogBinding(inflater.inflate(R.layout.dialog_exit, null, false))
    }
}
