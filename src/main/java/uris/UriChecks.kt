package uris

import android.net.Uri

/**
 * isAssetUri needs both the file scheme and android_asset as the first segment; a content or http
 * URI with that path is no asset.
 */
object UriChecks {
    /** A file URI under /android_asset/ names an asset, not a file. */
    @JvmStatic
    fun isAssetUri(uri: Uri): Boolean =
        uri.scheme == "file" && uri.pathSegments.firstOrNull() == "android_asset"
}
