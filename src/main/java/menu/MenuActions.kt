/*
 * Handles a tap on a drawer row by its position. The drawer is closed first. Positions 0 and 4
 * start screens, 1 shares the app, and 2 and 3 open links read from AppPreference. Any other
 * position only closes the drawer.
 */
package menu

import android.content.Intent
import android.net.Uri
import androidx.core.view.GravityCompat
import com.pelderio.v2ray.app.ui.about.AboutActivity
import com.pelderio.v2ray.app.ui.home.MainActivity
import com.pelderio.v2ray.app.ui.servers.ServerActivity
import com.pelderio.v2ray.app.utils.AppUtils
import prefs.AppPreference

/**
 * The drawer menu's items, in the order MainActivity lists them: connection (server list),
 * share, privacy policy, Telegram channel, options.
 */
class MenuActions(private val activity: MainActivity, val kind: Int) {
    fun onItemClick(position: Int) {
        activity.binding?.root?.closeDrawer(GravityCompat.START)
        when (position) {
            0 -> activity.startActivity(Intent(activity, ServerActivity::class.java))
            1 -> activity.shareApp()
            2 -> openLink(AppPreference.POLICY_LINK.getString())
            3 -> openLink(AppPreference.TELEGRAM_ADDRESS.getString())
            4 -> activity.startActivity(Intent(activity, AboutActivity::class.java))
        }
    }

    /**
     * A null or empty stored link does nothing, and an exception from starting the view intent is
     * logged instead of thrown.
     */
    private fun openLink(link: String?) {
        try {
            if (!link.isNullOrEmpty()) activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        } catch (e: Exception) {
            AppUtils.logError(activity.logTag, "openLink", e, link)
        }
    }
}
