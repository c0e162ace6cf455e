package channels

import android.os.Build

/** Notification channels exist from Android 8 (API 26) on. */
object ChannelSupport {
    @JvmStatic
    fun ensureAvailable() {
        // Below API 26 this throws rather than returning quietly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            throw UnsupportedOperationException("Notification channels need API 26")
        }
    }
}
