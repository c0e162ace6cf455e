/*
 * Handles the update dialog's update button. It dismisses the dialog and opens the update link
 * from the settings, falling back to the stored store link when that is null.
 */
package homeui

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import com.pelderio.v2ray.app.ui.home.MainActivity
import com.pelderio.v2ray.app.utils.AppUtils
import model.UpdateInfo
import prefs.AppPreference

/** The update dialog's update button: opens the store page from the settings. */
class UpdateClickListener(private val dialog: Dialog, private val settings: UpdateInfo, private val activity: MainActivity) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
        // The stored preference is used only when the settings carry no link.
        val link = settings.general.googlePlayLink ?: AppPreference.GOOGLE_PLAY_LINK.getString()
        // Any exception here, such as no app handling the link, is logged instead of crashing the
        // click.
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        } catch (e: Exception) {
            AppUtils.logError(activity.logTag, "showUpdateDialog", e, "btnUpdate.setOnClickListener")
        }
    }
}
