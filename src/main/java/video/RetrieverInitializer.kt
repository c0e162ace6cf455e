package video

import android.media.MediaMetadataRetriever

/** Points a MediaMetadataRetriever at its data source. */
interface RetrieverInitializer {
    /**
     * A MediaMetadataRetriever needs its data source set before any metadata or frame can be
     * extracted.
     */
    fun initializeRetriever(retriever: MediaMetadataRetriever, data: Any?)
}
