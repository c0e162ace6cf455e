package homeui

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.pelderio.v2ray.app.ui.home.MainActivity
import com.pelderio.v2ray.app.utils.AppUtils
import s3.F_2
import s3.i

/**
 * The main screen's answers: the VPN permission (granted: connect), the consent information and
 * form (a form that is available gets loaded), and the messaging token.
 */
class MainActivityCallbacks(private val activity: MainActivity) : ActivityResultCallback<ActivityResult>,
    F_2.OnConsentInfoUpdateSuccessListener, A4.b_2.OnConsentFormLoadSuccessListener, OnCompleteListener<String> {

    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) activity.startV2Ray()
    }

    override fun onConsentInfoUpdateSuccess() {
        if (activity.consentInformation?.isConsentFormAvailable == true) activity.loadConsentForm()
    }

    override fun onConsentFormLoadSuccess(form: i) {
        activity.consentHelper = form
    }

    override fun onComplete(task: Task<String>) {
        if (!task.isSuccessful) AppUtils.logError(activity.logTag, "initFireBase", task.exception, "token")
    }
}
