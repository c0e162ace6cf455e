package bitmap

import android.graphics.Bitmap

/** Hands out bitmaps of a size and config and takes them back. */
interface BitmapProvider {
    /**
     * Never returns null, so a provider with nothing to reuse must create a new bitmap.
     */
    fun get(width: Int, height: Int, config: Bitmap.Config): Bitmap
    fun getDirty(width: Int, height: Int, config: Bitmap.Config): Bitmap
    fun put(bitmap: Bitmap)
    fun trimMemory(level: Int)
    fun clearMemory()
}
