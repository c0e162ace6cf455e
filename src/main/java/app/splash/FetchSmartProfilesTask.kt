/*
 * Collects the smart-profile flow on the IO dispatcher under a 10000 ms timeout and hands each
 * value that differs from the previous one to SmartProfilesFetch. collectLatest cancels a
 * still-running handler when a newer value arrives. Any exception, the timeout included, is logged
 * and the splash is finished.
 */
package app.splash

import com.pelderio.v2ray.app.ui.splash.SplashActivity
import com.pelderio.v2ray.app.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class FetchSmartProfilesTask(private val activity: SplashActivity) {
    suspend fun run() {
        try {
            withContext(Dispatchers.IO) {
                withTimeout(10000) {
                    activity.splashViewModel.smartProfileManager.repository.fetchSmartProfileFlow()
                        .distinctUntilChanged()
                        .collectLatest { SmartProfilesFetch(activity, this, null).invoke(it, null) }
                }
            }
        } catch (e: Exception) {
            AppUtils.logError(activity.className, "fetchSmartProfiles", e, "")
            activity.finishSplash()
        }
    }
}
