package app.ads

import api.ApiResponse
import com.pelderio.v2ray.app.ui.home.MainActivity
import com.pelderio.v2ray.app.utils.AppUtils

/** The main screen's data load starts: the loading state shows until the data arrives. */
fun loadUiCoroutine(activity: MainActivity) = activity.setLoadingState(true)

/** The main screen's data (the smart-profile answer) arrived: loading ends; a failed answer is logged. */
fun handleModelState(activity: MainActivity, value: ApiResponse) {
    activity.setLoadingState(false)
    // Loading ends before the check, so a failed answer also hides it; any code outside 200..299
    // is only logged.
    if (value.code !in 200..299) AppUtils.logError(activity.logTag, "handleModelState", null, "code ${value.code}")
}
