/*
 * Routes broadcasts to MainActivity by an action code fixed at construction, not by the intent's
 * own action, so one class can serve several registrations. Codes 0 and 1 forward straight to the
 * activity. Code 2 handles auto-connect retries and parses the delay result. Code 3 clears
 * CONNECTION_STATUS and picks a follow-up from the ad settings, the network transport and the
 * activity state. Code 4 resets session values, code 5 shows transfer speeds, and any other code
 * updates the remaining-time display. Most branches both read and write activity fields and
 * AppPreference values, so the cases depend on each other through that shared state.
 */
package app.ads

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import com.pelderio.v2ray.app.ui.home.MainActivity
import com.pelderio.v2ray.app.utils.AppUtils
import prefs.AppPreference
import service.ServiceCommands

/**
 * action alone picks the branch in onReceive; an unknown value falls to the timer case.
 */
class MainActivityReceiver(
    val activity: MainActivity,
    val action: Int
) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        when (action) {
            0 -> {
                activity.showConnectedState(false)
            }
            1 -> {
                activity.connectV2ray()
            }
            2 -> {
                // Null only when the intent is null; a missing extra gives 0, which matches
                // neither key.
                val key = intent?.getIntExtra("key", 0)

                // Key 32 moves to the next server only while auto-connect is on and an attempt is
                // still pending; otherwise it is ignored.
                if (key == 32) {
                    if (AppPreference.IS_AUTO_CONNECT_ENABLED.getBoolean(false)) {
                        if (activity.isConnectionAttemptPending) {
                            MainActivity.tryNextServer(activity)
                        }
                    }
                } else if (key == 61) {
                    try {
                        // Real ping result of the configuration: "<delay>" or "<delay>*<error>"
                        val content = intent?.getStringExtra("content") ?: ""
                        // "250" gives speed 250 and no error; "-1*err" gives -1 and "err". An
                        // empty or non-numeric first part makes toLong throw, which the catch
                        // below logs.
                        val parts = content.split("*")

                        activity.selectedServerSpeed = parts[0].toLong()
                        // Only exactly two parts yield error text; content with two or more
                        // asterisks leaves it empty.
                        val error = if (parts.size == 2)
                            parts[1]
                        else
                            ""

                        if (AppPreference.IS_AUTO_CONNECT_ENABLED.getBoolean(false)) {
                            if (activity.isConnectionAttemptPending) {
                                // A speed of -1, or 9000 and above, counts as failed; during
                                // auto-connect it skips to the next server and returns before any
                                // dialog.
                                if (activity.selectedServerSpeed == -1L || activity.selectedServerSpeed >= 9000) {
                                    MainActivity.tryNextServer(activity)
                                    return
                                }
                            }
                        }

                        // Same threshold as above: 8999 passes and 9000 fails. A good result ends
                        // the trial sequence by resetting the index, the pending location and the
                        // pending flag.
                        if (activity.selectedServerSpeed != -1L && activity.selectedServerSpeed < 9000) {
                            activity.serverTrialIndex = -1
                            activity.pendingLocation = null
                            activity.isConnectionAttemptPending = false
                            // The ad path needs ads shown, the connect ad enabled, and no connect
                            // ad showing or requested; otherwise only the connected state is
                            // broadcast.
                            if (AppPreference.SHOW_ADMOB_ADS.getBoolean() && MainActivity.isConnectAdEnabled() && !activity.connectAdShowing && !activity.connectAdRequested) {
                                // With LOAD_ADS_BY_VPN the interstitial is loaded and nothing is
                                // broadcast here; without it the connected state is broadcast and
                                // openConnectionStatus is called.
                                if (AppPreference.LOAD_ADS_BY_VPN.getBoolean()) {
                                    MainActivity.loadConnectInterstitial(activity)
                                } else {
                                    activity.broadcastConnectedState()
                                    MainActivity.openConnectionStatus(activity, true)
                                }
                            } else {
                                activity.broadcastConnectedState()
                            }
                        } else {
                            // Reached on a failed speed when auto-connect is off or no attempt is
                            // pending; the delay and any error text are passed on.
                            activity.showBadPingDialog(activity.selectedServerSpeed, error)
                        }
                    } catch (e: Exception) {
                        AppUtils.logError(activity.logTag, "mMsgReceiver", e, "")
                    }
                }
            }
            3 -> {
                try {
                    // Cleared before any branch, so it is set even if a later network or ad step
                    // throws.
                    AppPreference.CONNECTION_STATUS.setBoolean(false)
                    // Without ads, dialog task 5 is posted after one second and no service command
                    // is sent.
                    if (AppPreference.SHOW_ADMOB_ADS.getBoolean()) {
                        if (AppPreference.LOAD_ADS_BY_VPN.getBoolean()) {
                            val connectivityManager =
                                activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                            val activeNetwork: Network? = connectivityManager.activeNetwork
                            // No active network, a capabilities lookup that throws (a null result
                            // hits !!), or a transport other than cellular, Wi-Fi or VPN each fall
                            // back to broadcasting the connected state.
                            if (activeNetwork != null) {
                                val hasTransport = try {
                                    val networkCapabilities =
                                        connectivityManager.getNetworkCapabilities(activeNetwork)!!
                                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                        || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                        || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                                } catch (_: Exception) {
                                    false
                                }
                                if (hasTransport) {
                                    // With a usable network and an active connection, a paused
                                    // activity resets its trial state and sends the
                                    // stop-and-disconnect broadcast; a resumed one sends command 6
                                    // if a location is selected, else broadcasts stop service.
                                    if (activity.isConnectionActive()) {
                                        if (activity.isPaused) {
                                            activity.serverTrialIndex = -1
                                            activity.pendingLocation = null
                                            activity.isConnectionAttemptPending = false
                                            activity.sendBroadcast(Intent("StopV2rayServiceAndDisconnectIntentFilterArmitiVpn"))
                                        } else {
                                            if (activity.selectedLocation != null) {
                                                ServiceCommands.sendCommand(activity, 6)
                                            } else {
                                                activity.broadcastStopService()
                                            }
                                        }
                                    } else {
                                        activity.broadcastConnectedState()
                                    }
                                } else {
                                    activity.broadcastConnectedState()
                                }
                            } else {
                                activity.broadcastConnectedState()
                            }
                        } else {
                            // Without LOAD_ADS_BY_VPN the network checks are skipped and the
                            // selected location alone decides.
                            if (activity.selectedLocation != null) {
                                ServiceCommands.sendCommand(activity, 6)
                            } else {
                                activity.broadcastStopService()
                            }
                        }
                    } else {
                        Handler(Looper.getMainLooper()).postDelayed(ShowDialogTask(activity, 5), 1000)
                    }
                } catch (e: Exception) {
                    AppUtils.logError(
                        activity.logTag,
                        "onReceive",
                        e,
                        "startV2rayServiceAndShowNotificationIntentFilter BroadcastReceiver"
                    )
                }
            }
            4 -> {
                Log.e("stopV2rayServiceAndDisconnect", "stopV2rayServiceAndDisconnect event called")
                // Resets the timer, sets CONNECTION_STATUS to true, the opposite of case 3, and
                // copies the base limit into the increased limit.
                AppPreference.CONNECTION_TIMER.setInt(0)
                AppPreference.CONNECTION_STATUS.setBoolean(true)
                AppPreference.USER_CONNECTION_LIMIT_INCREASED.setInt(AppPreference.USER_CONNECTION_LIMIT.getInt())
                AppPreference.SMART_VPN_CONNECTED.setBoolean(false)
                // Reset to 0, not -1, so it never matches the -1 failure value checked in case 2.
                activity.selectedServerSpeed = 0
                // While a connection attempt is pending, the disconnected state is not shown.
                if (!activity.isConnectionAttemptPending) {
                    activity.showDisconnectedState()
                }
            }
            5 -> {
                try {
                    // A null intent or missing extra makes !! throw; the catch logs it, and
                    // downloadSpeed may already be updated while the text views are left
                    // unchanged.
                    activity.downloadSpeed = intent?.extras?.getString("downloadSpeedText")!!
                    activity.uploadSpeed = intent?.extras?.getString("uploadSpeedText")!!
                    // Spaces are stripped before display, so "1.2 MB/s" shows as "1.2MB/s".
                    activity.binding!!.uploadSpeedText.text =
                        activity.uploadSpeed.replace(" ", "")
                    activity.binding!!.downloadSpeedText.text =
                        activity.downloadSpeed.replace(" ", "")
                } catch (e: Exception) {
                    AppUtils.logError(activity.logTag, "onReceive", e, "updateSpeedPublish BroadcastReceiver")
                }
            }
            else -> {
                try {
                    // Elapsed seconds; a null intent throws through !!, while a missing extra
                    // gives 0.
                    activity.timerSeconds = intent?.getIntExtra("com.tddena.armiti.armitivp.timeExtra", 0)!!
                    // At zero elapsed time the increased limit is set back to the base limit,
                    // discarding any earlier increase.
                    if (activity.timerSeconds == 0) {
                        AppPreference.USER_CONNECTION_LIMIT_INCREASED.setInt(AppPreference.USER_CONNECTION_LIMIT.getInt())
                    }
                    // With an increased limit of 3600 and 600 seconds elapsed, 3000 remain; at
                    // 3601 elapsed the result is -1, which ends the session below.
                    val remainingSeconds: Int =
                        AppPreference.USER_CONNECTION_LIMIT_INCREASED.getInt() - activity.timerSeconds
                    // A negative remaining time ends the session: disconnected UI now, dialog 7
                    // after 1.5 seconds.
                    if (remainingSeconds < 0) {
                        activity.showDisconnectedState()
                        Handler(Looper.getMainLooper()).postDelayed(ShowDialogTask(activity, 7), 1500)
                    } else {
                        // Hours wrap after one day, so 90061 seconds shows as 01:01:01.
                        activity.binding!!.timerText.text = String.format(
                            "%02d:%02d:%02d",
                            (remainingSeconds % 86400) / 3600,
                            (remainingSeconds % 3600) / 60,
                            remainingSeconds % 60
                        )
                        if (MainActivity.isRewardAdEnabled()) {
                            // The icon shows whenever remaining time is under the base limit; with
                            // no increase, that is from the first elapsed second.
                            if (AppPreference.USER_CONNECTION_LIMIT.getInt() > remainingSeconds) {
                                activity.binding!!.timeLimitIcon.visibility = View.VISIBLE
                            } else {
                                activity.binding!!.timeLimitIcon.visibility = View.INVISIBLE
                            }
                            // Dialog 8 is scheduled only if an update lands on exactly 600
                            // remaining seconds; a skipped second never triggers it.
                            if (remainingSeconds == 600) {
                                Handler(Looper.getMainLooper()).postDelayed(ShowDialogTask(activity, 8), 1500)
                            }
                        } else {
                            activity.binding!!.timeLimitIcon.visibility = View.INVISIBLE
                        }
                    }
                } catch (e: Exception) {
                    // Catches the !! failures on the intent and on binding, so a missing view
                    // binding only logs.
                    AppUtils.logError(activity.logTag, "onReceive", e, "updateTime BroadcastReceiver")
                }
            }
        }
    }
}
