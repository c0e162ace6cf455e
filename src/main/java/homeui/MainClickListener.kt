/*
 * Dispatches the main screen's clicks by the kind fixed at construction. The connect button
 * branches on the activity's state: a click while connecting is ignored, and when disconnected it
 * shows the confirm dialog. When connected, it either loads a disconnect interstitial or stops the
 * service at once. The progress dialog's button either broadcasts the connected state directly or
 * shows the preloaded connect interstitial first. showRewardDialog shows a reward prompt and
 * starts loading the rewarded ad.
 */
package homeui

import android.app.Dialog
import android.content.Intent
import android.view.View
import androidx.core.view.GravityCompat
import app.ads.InterstitialLoadHandler
import app.ads.RewardedInterstitialLoadHandler
import binding.RewardDialogBinding
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.pelderio.v2ray.app.ui.about.AboutActivity
import com.pelderio.v2ray.app.ui.home.MainActivity
import com.pelderio.v2ray.app.ui.servers.ServerActivity
import prefs.AppPreference

/**
 * The main screen's clicks: 0 reward button, 1 location, 2 settings, 3 drawer, 4 connect button,
 * 5 toolbar start icon, 6 toolbar end icon, 7 the progress dialog's connect button.
 */
class MainClickListener(private val activity: MainActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        // With no binding, no click acts at all, including kinds that do not use the binding.
        val binding = activity.binding ?: return
        when (kind) {
            0 -> showRewardDialog(activity)
            1 -> activity.startActivity(Intent(activity, ServerActivity::class.java))
            2, 6 -> activity.startActivity(Intent(activity, AboutActivity::class.java))
            // Both the drawer button and the toolbar's start icon open the drawer from its start
            // edge.
            3, 5 -> binding.root.openDrawer(GravityCompat.START)
            // The order of these checks matters. An ongoing connection attempt wins, and being
            // disconnected means connecting. Only a connected state reaches the disconnect paths.
            4 -> when {
                activity.isConnecting -> Unit
                !activity.isConnectionActive() -> activity.showConfirmDialog()
                // All three must hold: ads shown, the disconnect interstitial active, and a
                // non-empty ad unit. Otherwise the service is stopped without an ad.
                AppPreference.SHOW_ADMOB_ADS.getBoolean() && AppPreference.INT_DIS_ACTIVE.getBoolean() &&
                    !AppPreference.INTERSTITIAL_DISCONNECT_AD_UNIT.getString().isNullOrEmpty() -> {
                    // The flag and loading dialog are set before the asynchronous load.
                    // InterstitialLoadHandler with kind 2 receives the outcome.
                    activity.adDialogVisible = true
                    activity.showLoadingDialog()
                    InterstitialAd.load(activity, AppPreference.INTERSTITIAL_DISCONNECT_AD_UNIT.getString()!!,
                        AdManagerAdRequest.Builder().build(), InterstitialLoadHandler(activity, 2))
                }
                else -> activity.broadcastStopService()
            }
            else -> {
                activity.dismissDialog()
                val ad = activity.connectInterstitialAd
                // Without a preloaded connect ad, the connected state is broadcast right away.
                if (ad == null) {
                    activity.broadcastConnectedState()
                } else {
                    // The callback is attached before show, so the ad's full-screen events reach
                    // connectAdCallback.
                    ad.fullScreenContentCallback = activity.connectAdCallback
                    ad.show(activity)
                }
            }
        }
    }

    companion object {
        /** The reward prompt: a dialog that waits while the rewarded ad loads, then shows it. */
        fun showRewardDialog(activity: MainActivity) {
            val dialog = Dialog(activity)
            val dialogBinding = RewardDialogBinding.inflate(dialog.layoutInflater)
            dialog.setContentView(dialogBinding.root)
            // A non-cancelable dialog ignores back presses and outside touches, so only the action
            // button closes it.
            dialog.setCancelable(false)
            dialogBinding.actionButton.setOnClickListener(DismissClickListener(dialog, 1))
            activity.rewardDialog = dialog
            activity.rewardDialogBinding = dialogBinding
            dialog.show()
            // A null ad unit becomes an empty string. The load result goes to
            // RewardedInterstitialLoadHandler.
            RewardedInterstitialAd.load(activity, AppPreference.REWARD_AD_UNIT.getString() ?: "",
                AdManagerAdRequest.Builder().build(), RewardedInterstitialLoadHandler(activity))
        }
    }
}
