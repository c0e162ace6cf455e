package homeui

import android.app.Dialog
import android.content.Intent
import android.view.View
import com.pelderio.v2ray.app.ui.home.MainActivity
import com.pelderio.v2ray.app.ui.servers.ServerActivity

/**
 * Dialog buttons that act on the main screen: 0 exit, 1 confirm connection (pick a server),
 * 2 bad ping: choose another server, 3 bad ping: disconnect.
 */
class DialogActionListener(private val dialog: Dialog, private val activity: MainActivity, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        // Dismissed before acting, so the dialog is closed even when finish or a new activity
        // follows.
        dialog.dismiss()
        when (kind) {
            0 -> activity.finish()
            1 -> activity.startActivity(Intent(activity, ServerActivity::class.java))
            // Stops the current connection before opening the list to choose another server.
            2 -> {
                activity.broadcastStopService()
                activity.startActivity(Intent(activity, ServerActivity::class.java))
            }
            else -> activity.broadcastStopService()
        }
    }
}
