/*
 * Runs when the ads SDK reports that initialization is complete, and decides how the splash screen
 * continues. It marks ads as loaded and finishes the splash at once when the stored flags allow
 * it. Otherwise it requires an active cellular, Wi-Fi or VPN network, then starts a timed base-URL
 * collection on the activity's lifecycle scope. If that collection fails, it falls back to a fixed
 * base URL and opens the main activity.
 */
package app.splash

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.pelderio.v2ray.app.R
import com.pelderio.v2ray.app.ui.splash.SplashActivity
import com.pelderio.v2ray.app.utils.AppUtils
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import prefs.AppPreference

class AdInitListener(val activity: SplashActivity) : OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus) {
        val isSmartOrConnected = AppPreference.SMART_VPN_CONNECTED.getBoolean(false) || !AppPreference.CONNECTION_STATUS.getBoolean()
        // Set before any branch, so every path marks ads as ready; SplashBroadcastReceiver reads
        // this flag when choosing whether to load the VPN ad.
        AppUtils.adLoaded = true

        // True when the smart-VPN flag is set or CONNECTION_STATUS reads false; in that case no
        // network check or base-URL fetch runs.
        if (isSmartOrConnected) {
            activity.finishSplash()
            return
        }

        // Written before the network checks, so the value is stored even when the method returns
        // early below.
        AppPreference.BASE_URL.setString("https://api.service.example")

        val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetwork
        if (network == null) {
            Toast.makeText(activity, activity.getString(R.string.no_internet_detected), Toast.LENGTH_LONG).show()
            return
        }

        try {
            // A null capabilities result makes !! throw, and the catch below shows the same toast
            // as having no network.
            val caps = cm.getNetworkCapabilities(network)!!
            // Only cellular, Wi-Fi and VPN transports count as a usable connection.
            if (!caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) &&
                !caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
                !caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
            ) {
                Toast.makeText(activity, activity.getString(R.string.no_internet_detected), Toast.LENGTH_LONG).show()
                return
            }
        } catch (_: Exception) {
            Toast.makeText(activity, activity.getString(R.string.no_internet_detected), Toast.LENGTH_LONG).show()
            return
        }

        activity.lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    // If collection has not ended within 10000 ms, withTimeout throws
                    // TimeoutCancellationException, which the catch below also takes, so a stalled
                    // flow still reaches the main activity.
                    withTimeout(10000) {
                        activity.splashViewModel.repositoryInit.initRepoBaseUrl.collect { DomainListFetch(activity, null).invoke(this, null) }
                    }
                }
            } catch (e: Exception) {
                AppUtils.logError(activity.className, "initRepoBaseUrl", e, "")
                AppPreference.BASE_URL.setString("https://api.service.example")
                activity.launchMainActivity()
            }
        }
    }
}
