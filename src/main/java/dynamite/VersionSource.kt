package dynamite

import android.content.Context

/** Reports the local and remote versions of a dynamically loaded module. */
interface VersionSource {
    /**
     * Both versions are plain Ints; this interface defines no value for an absent module.
     */
    fun getLocalVersion(context: Context, packageName: String): Int
    fun getRemoteVersion(context: Context, algorithm: String, newSchemeOnly: Boolean): Int
}
