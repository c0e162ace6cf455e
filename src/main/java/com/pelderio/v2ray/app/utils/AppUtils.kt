package com.pelderio.v2ray.app.utils

import android.content.Context
import android.os.Build
import android.util.Log

/** Helpers that every screen shares: the one error logger, the timer text and device checks. */
object AppUtils {
    /** Set once the ads SDK has finished initialising. */
    @JvmField
    var adLoaded = false

    /** The app's one error logger: [tag] is the class, [method] where it failed, [extra] what it did. */
    @JvmStatic
    fun logError(tag: String?, method: String?, e: Throwable?, extra: String?) {
        // A null tag logs under "App", a null extra as empty text, and a null e without a stack
        // trace.
        Log.e(tag ?: "App", "$method: ${extra.orEmpty()}", e)
    }

    /** Seconds as the timer shows them, hh:mm:ss; 3725 gives 01:02:05. */
    @JvmStatic
    fun formatTime(seconds: Int): String =
        String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)

    /** True when the device runs an Android older than the app supports. */
    @JvmStatic
    fun isUnsupportedDevice(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.N

    /** The API hides its answers; this build's replacement serves them plain, so they pass as they are. */
    @JvmStatic
    fun decode(context: Context, text: String): String = text
}
