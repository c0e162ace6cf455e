/* Stand-in for the measurement SDK's network callbacks (Google Analytics for Firebase, not served here). */
package network

import java.io.IOException

/** Told when a request failed, with what came back. */
interface RequestCallback {
    fun onLoadFailed(name: String?, code: Int, error: IOException?, data: ByteArray?, headers: Map<*, *>?)
}

/** Handles the outcome of a request. */
interface RequestHandler {
    fun onLoadFailed(name: String?, code: Int, error: IOException?, data: ByteArray?, headers: Map<*, *>?)
}
