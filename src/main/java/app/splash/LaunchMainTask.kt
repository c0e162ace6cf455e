/*
 * Collects the config flow on the IO dispatcher under a 10000 ms timeout and passes each value
 * that differs from the previous one to AdvertiseFetch. collectLatest cancels a still-running
 * handler when a newer value comes. On any exception, the timeout included, it restores the fixed
 * base URL, sets the activity's loading state and logs the error, but does not navigate.
 */
package app.splash

import com.pelderio.v2ray.app.ui.splash.SplashActivity
import com.pelderio.v2ray.app.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import prefs.AppPreference

class LaunchMainTask(private val activity: SplashActivity) {
    suspend fun run() {
        try {
            withContext(Dispatchers.IO) {
                withTimeout(10000) {
                    activity.splashViewModel.config.repository.dataSource.getConfig()
                        .distinctUntilChanged()
                        .collectLatest { AdvertiseFetch(activity, null).invoke(it, null) }
                }
            }
        } catch (e: Exception) {
            AppPreference.BASE_URL.setString("https://api.service.example")
            activity.setLoading(true)
            AppUtils.logError(activity.className, "launchMainActivity", e, "")
        }
    }
}
