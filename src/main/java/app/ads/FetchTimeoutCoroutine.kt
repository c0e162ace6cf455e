/*
 * Runs the startup work with a 10-second limit; on timeout or any other exception it clears the
 * loading state and logs the error.
 */
package app.ads

import com.pelderio.v2ray.app.ui.home.MainActivity
import com.pelderio.v2ray.app.utils.AppUtils
import kotlinx.coroutines.withTimeout

suspend fun fetchTimeoutCoroutine(activity: MainActivity) {
    try {
        withTimeout(10_000L) { startupCoroutine(activity) }
    } catch (e: Exception) {
        activity.setLoadingState(false)
        AppUtils.logError(activity.logTag, "fetchData", e, "lifecycleScope.launch TimeoutCancellationException")
    }
}
