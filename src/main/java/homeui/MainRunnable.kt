package homeui

import com.pelderio.v2ray.app.ui.home.MainActivity
import prefs.AppPreference

/** 0: the first connection's reward prompt (once); 1: every server failed: disconnected, "no stable config". */
class MainRunnable(private val activity: MainActivity, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 0) {
            // Cleared before showing, so the prompt appears on the first connection only.
            AppPreference.IS_FIRST_CONNECTION.setBoolean(false)
            MainClickListener.showRewardDialog(activity)
        } else {
            activity.showDisconnectedState()
            activity.showBadPingDialog(0L, "")
        }
    }
}
