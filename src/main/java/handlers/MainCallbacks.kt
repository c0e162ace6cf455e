/*
 * Handles main-screen results that need only logging. It logs the granted flag from the
 * notification permission request, and each consent failure with its error code, message and kind.
 */
package handlers

import android.util.Log
import androidx.activity.result.ActivityResultCallback
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

/** Answers the main screen only notes: 5 consent update failed, 6 consent form failed, 7 notification permission. */
class MainCallbacks(private val kind: Int) : ActivityResultCallback<Boolean>,
    ConsentInformation.OnConsentInfoUpdateFailureListener, UserMessagingPlatform.OnConsentFormLoadFailureListener {

    /**
     * The result is only logged, whatever kind this instance has. A refusal changes nothing else.
     */
    override fun onActivityResult(result: Boolean) {
        Log.i("MainActivity", "notification permission granted: $result")
    }

    override fun onConsentInfoUpdateFailure(error: FormError) {
        note(error)
    }

    override fun onConsentFormLoadFailure(error: FormError) {
        note(error)
    }

    /**
     * The kind is included in the message, so consent-update and form-load failures can be told
     * apart in the log.
     */
    private fun note(error: FormError) {
        Log.w("MainActivity", "consent ($kind): ${error.errorCode} ${error.message}")
    }
}
