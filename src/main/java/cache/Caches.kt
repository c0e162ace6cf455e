package cache

import android.graphics.Bitmap
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.cache.DiskCache.Writer
import coil.memory.MemoryCache
import java.io.File

/** Marker for listeners of removed cache entries. */
interface RemovalListener

/** A disk cache that is read and written by key. */
interface DiskCache {
    /**
     * A null result means nothing is stored under key; the Writer given to put fills the entry's
     * file.
     */
    fun get(key: Key): File?
    fun put(key: Key, writer: Writer)
}

/** A bitmap memory cache: read by key, written with the bitmap's extras. */
interface BitmapStore {
    /**
     * A null value means no entry for key.
     */
    fun decodeResource(key: MemoryCache.Key): MemoryCache.Value?
    fun putBitmap(key: MemoryCache.Key, bitmap: Bitmap, extras: Map<*, *>)
}

/** A weakly held bitmap cache that also records each entry's byte size. */
interface WeakBitmapStore {
    fun set(key: MemoryCache.Key, bitmap: Bitmap, extras: Map<*, *>, size: Int)
}
