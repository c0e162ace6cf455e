package loading

import android.content.res.AssetManager
import android.net.Uri
import fetchers.Fetcher

/** Creates a fetcher for a content URI. */
interface UriFetcherSource {
    /**
     * Each call returns a Fetcher for that one uri.
     */
    fun createUriFetcher(uri: Uri): Fetcher
}

/** Creates a fetcher for a path in an AssetManager. */
interface AssetFetcherSource {
    fun createAssetFetcher(assets: AssetManager, path: String): Fetcher
}

/** A loader of resources, made by a LoaderFactory. */
interface ResourceLoader

/** The registry a LoaderFactory builds its loader from. */
class LoaderRegistry

/** Builds a ResourceLoader. */
interface LoaderFactory {
    /**
     * Returns a ResourceLoader, not a Fetcher, built from registry.
     */
    fun createFetcher(registry: LoaderRegistry): ResourceLoader
}

/** Loads from [assets], making its fetchers with [source]. */
class AssetLoader(@JvmField val assets: AssetManager, @JvmField val kind: Int, @JvmField val source: AssetFetcherSource) : ResourceLoader

/** Loads URIs, making its fetchers with [source]. */
class DelegatingLoader(@JvmField val source: UriFetcherSource) : ResourceLoader
