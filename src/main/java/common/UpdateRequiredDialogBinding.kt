/*
 * Holds the update-required dialog's root and its three buttons, each found by requireChild when
 * the binding is built. A missing ID makes construction throw. @JvmField exposes each view as a
 * plain Java field, with no getter.
 */
package common

import android.view.LayoutInflater
import androidx.appcompat.widget.LinearLayoutCompat
import com.pelderio.v2ray.app.R
import com.pelderio.v2ray.app.ui.cv.ButtonRegular
import databinding.requireChild

/** The splash's update-required dialog (layout dialog_update_required). */
class UpdateRequiredDialogBinding private constructor(@JvmField val root: LinearLayoutCompat) {
    @JvmField val contentLayout: LinearLayoutCompat = root.requireChild(R.id.contentLayout)
    @JvmField val primaryButton: ButtonRegular = root.requireChild(R.id.primaryButton)
    @JvmField val secondaryButton: ButtonRegular = root.requireChild(R.id.secondaryButton)
    @JvmField val tertiaryButton: ButtonRegular = root.requireChild(R.id.tertiaryButton)

    companion object {
        // @JvmStatic lets Java call UpdateRequiredDialogBinding.inflate directly. The cast
        // requires the layout's root element to be a LinearLayoutCompat; any other type throws
        // ClassCastException.
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            UpdateRequiredDialogBinding(inflater.inflate(R.layout.dialog_update_required, null, false) as LinearLayoutCompat)
    }
}
