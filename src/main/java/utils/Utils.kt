package utils

import android.graphics.Bitmap
import android.util.Log

object Utils {
    @JvmStatic
    fun logDebug(message: String) {
        // One fixed tag for every message lets logcat filter them together.
        Log.d("FIAM.Headless", message)
    }

    /** The bytes the bitmap's pixels take. */
    @JvmStatic
    fun allocationByteCount(bitmap: Bitmap): Int = bitmap.allocationByteCount
}
