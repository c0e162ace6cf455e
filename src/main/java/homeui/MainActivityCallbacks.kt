/*
 * Routes several main-screen results back into MainActivity. A granted VPN permission starts the
 * core. A successful consent update loads the form only when one is available, and the loaded form
 * is stored on the activity. A failed messaging-token task is logged.
 */
package homeui

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.pelderio.v2ray.app.ui.home.MainActivity
import com.pelderio.v2ray.app.utils.AppUtils

/**
 * The main screen's answers: the VPN permission (granted: connect), the consent information and
 * form (a form that is available gets loaded), and the messaging token.
 */
class MainActivityCallbacks(private val activity: MainActivity) : ActivityResultCallback<ActivityResult>,
    ConsentInformation.OnConsentInfoUpdateSuccessListener, UserMessagingPlatform.OnConsentFormLoadSuccessListener,
    OnCompleteListener<String> {

    override fun onActivityResult(result: ActivityResult) {
        // Only RESULT_OK starts V2Ray. A cancelled permission request, or any other code, does
        // nothing.
        if (result.resultCode == Activity.RESULT_OK) activity.startV2Ray()
    }

    override fun onConsentInfoUpdateSuccess() {
        // Comparing with true also covers a null consentInformation, which is treated as no form
        // being available.
        if (activity.consentInformation?.isConsentFormAvailable == true) activity.loadConsentForm()
    }

    override fun onConsentFormLoadSuccess(form: ConsentForm) {
        // The form is only kept here. Nothing in this class shows it.
        activity.consentForm = form
    }

    override fun onComplete(task: Task<String>) {
        // Only a failure is acted on, by logging the task's exception. A successful token is not
        // read here.
        if (!task.isSuccessful) AppUtils.logError(activity.logTag, "initFireBase", task.exception, "token")
    }
}
