package app.ads

import com.pelderio.v2ray.app.ui.home.MainActivity
import homeui.MainClickListener
import service.ServiceCommands

/**
 * Steps that the main screen posts for later: 3 stops the service after the disconnect ad,
 * 5 measures the new connection's delay when no ads run (as the ads path does), 7 and 8 show the
 * reward prompt when the connection time is over or running low.
 */
class ShowDialogTask(private val activity: MainActivity, private val kind: Int) : Runnable {
    override fun run() {
        // Every kind other than 3 and 5, not only 7 and 8, shows the reward prompt.
        when (kind) {
            3 -> activity.broadcastStopService()
            // With no selected location there is nothing to measure, so kind 5 stops the service
            // as kind 3 does.
            5 -> if (activity.selectedLocation != null) ServiceCommands.sendCommand(activity, 6) else activity.broadcastStopService()
            else -> MainClickListener.showRewardDialog(activity)
        }
    }
}
