package profile

import java.io.Serializable

/** Receives the profile installer's result codes and its compressed-profile notice. */
interface DiagnosticsCallback {
    /**
     * data is nullable, so a code may arrive with nothing attached.
     */
    fun onResultReceived(code: Int, data: Serializable?)
    fun onProfileCompressed()
}
