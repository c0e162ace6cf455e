package handlers

import android.util.Log
import androidx.activity.result.ActivityResultCallback
import s3.F_2
import s3.FormError

/** Answers the main screen only notes: 5 consent update failed, 6 consent form failed, 7 notification permission. */
class MainCallbacks(private val kind: Int) : ActivityResultCallback<Boolean>, F_2.OnConsentInfoUpdateFailureListener,
    A4.b_2.OnConsentFormLoadFailureListener {

    override fun onActivityResult(result: Boolean) {
        Log.i("MainActivity", "notification permission granted: $result")
    }

    override fun onConsentInfoUpdateFailure(error: FormError) {
        note(error)
    }

    override fun onConsentFormLoadFailure(error: FormError) {
        note(error)
    }

    private fun note(error: FormError) {
        Log.w("MainActivity", "consent ($kind): ${error.errorCode} ${error.message}")
    }
}
