/*
 * Inflates the reward dialog layout without a parent and looks up its title, message, progress bar
 * and action button once, so callers reach them as plain fields.
 */
package binding

import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import com.pelderio.v2ray.app.R
import com.pelderio.v2ray.app.ui.cv.ButtonRegular
import com.pelderio.v2ray.app.ui.cv.TextViewBold
import com.pelderio.v2ray.app.ui.cv.TextViewRegular
import databinding.requireChild

/** The reward dialog's views (layout dialog_reward), kept while its rewarded ad loads. */
class RewardDialogBinding private constructor(@JvmField val root: View) {
    @JvmField val titleView: TextViewBold = root.requireChild(R.id.titleView)
    @JvmField val messageView: TextViewRegular = root.requireChild(R.id.messageView)
    @JvmField val progressBar: ProgressBar = root.requireChild(R.id.rewardProgress)
    @JvmField val actionButton: ButtonRegular = root.requireChild(R.id.actionButton)

    companion object {
        // With no parent, the layout's root layout params are not applied at inflation; whatever
        // container adds the root supplies them.
        fun inflate(inflater: LayoutInflater) = RewardDialogBinding(inflater.inflate(R.layout.dialog_reward, null, false))
    }
}
