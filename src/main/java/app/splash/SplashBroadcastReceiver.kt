/*
 * Handles broadcasts for the splash activity, with the constructor's type choosing the path. For
 * type 0, the broadcast is a connectivity signal: with no active cellular, Wi-Fi or VPN network,
 * or while the activity is paused, it disconnects; otherwise it sends service command 6. For any
 * other type it reads an integer "key" extra and acts only on 32 and 61. For 61, a delay value
 * decides between finishing the splash, loading an ad or navigating onward.
 */
package app.splash

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.pelderio.v2ray.app.ui.splash.SplashActivity
import com.pelderio.v2ray.app.utils.AppUtils
import prefs.AppPreference
import service.ServiceCommands

class SplashBroadcastReceiver(
    val activity: SplashActivity,
    val type: Int
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        when (type) {
            0 -> {
                try {
                    val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val network = cm.activeNetwork
                    if (network == null) {
                        // No active network at all leads straight to a disconnect, without
                        // checking transports.
                        activity.disconnectV2ray()
                        return
                    }
                    try {
                        val caps = cm.getNetworkCapabilities(network)
                        // A null capabilities object makes !! throw, and the inner catch
                        // disconnects, the same as an unusable transport.
                        if (!caps!!.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) &&
                            !caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
                            !caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                        ) {
                            activity.disconnectV2ray()
                            return
                        }
                    } catch (_: Exception) {
                        activity.disconnectV2ray()
                        return
                    }
                    // Only reached with a usable transport; the paused state still overrides it
                    // and forces a disconnect.
                    if (activity.paused) {
                        activity.disconnectV2ray()
                    } else {
                        ServiceCommands.sendCommand(activity, 6)
                    }
                } catch (e: Exception) {
                    AppUtils.logError(
                        activity.className,
                        "onReceive",
                        e,
                        "startV2rayServiceAndShowNotificationIntentFilter BroadcastReceiver"
                    )
                    activity.disconnectV2ray()
                }
            }

            else -> {
                // A missing extra gives 0 and a null intent gives null; both, like 11, 12, 31 and
                // 41, fall through every check below and do nothing.
                val key = intent?.getIntExtra("key", 0)
                if (key != 11 &&
                    key != 12 &&
                    key != 31
                ) {
                    if (key != 32) {
                        if (key != 41) {
                            // 61 carries the measured delay in "content"
                            if (key == 61) {
                                try {
                                    // A missing content extra becomes -1 and goes to
                                    // navigateAfterConnect; non-numeric text makes toLong throw,
                                    // and the catch finishes the splash. For example, "350" sets
                                    // the smart flag, while "6000" is not below the limit and
                                    // navigates.
                                    val delayMs = intent?.getStringExtra("content")?.toLong() ?: -1L
                                    if (delayMs != -1L && delayMs < 6000) {
                                        AppPreference.SMART_VPN_CONNECTED.setBoolean(true)
                                        // The splash is finished unless all four preferences
                                        // agree: the ad flag is enabled, CONNECTED_SMART_INT_ID is
                                        // stored, and IS_IRANIAN_USER and LOAD_ADS_BY_VPN are both
                                        // true.
                                        if (!AppPreference.IS_CONNECTED_SMART_AD_ENABLED.getBoolean(false) ||
                                            AppPreference.CONNECTED_SMART_INT_ID.getString() == null ||
                                            !AppPreference.IS_IRANIAN_USER.getBoolean() ||
                                            !AppPreference.LOAD_ADS_BY_VPN.getBoolean()
                                        ) {
                                            activity.finishSplash()
                                        } else if (AppUtils.adLoaded) {
                                            activity.loadSmartProfilesIntAdByVPN()
                                        } else {
                                            activity.finishSplash()
                                        }
                                    } else {
                                        activity.navigateAfterConnect()
                                    }
                                } catch (e: Exception) {
                                    AppUtils.logError("ConnectingActivity", "mMsgReceiver", e, "")
                                    activity.finishSplash()
                                }
                            }
                        }
                    } else {
                        activity.navigateAfterConnect()
                    }
                }
            }
        }
    }
}
