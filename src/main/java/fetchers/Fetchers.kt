package fetchers

import android.content.ContentResolver
import android.content.res.AssetManager
import android.net.Uri

/** Fetches the data of one request. */
interface Fetcher

/** Fetches [uri] through [resolver]. */
class ContentFetcher(@JvmField val kind: Int, @JvmField val uri: Uri, @JvmField val resolver: ContentResolver) : Fetcher

/** Fetches [path] from [assets]. */
class AssetFetcher(@JvmField val assets: AssetManager, @JvmField val path: String, @JvmField val kind: Int) : Fetcher
