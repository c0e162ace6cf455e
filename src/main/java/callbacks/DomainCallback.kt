package callbacks

import com.pelderio.v2ray.app.data.ApiClient
import com.pelderio.v2ray.app.ui.splash.SplashActivity
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import prefs.AppPreference

/**
 * Takes the domain list's answer: a good one sets the API's base URL from its first usable line,
 * a failed one keeps the default; either way the splash goes on to the main screen.
 */
class DomainCallback(private val activity: SplashActivity, kind: Int) : Callback {
    override fun onFailure(call: Call, e: IOException) = goOn()

    override fun onResponse(call: Call, response: Response) {
        try {
            // The stored URL changes only for a 2xx answer with a usable line; otherwise the
            // current one stays.
            response.use { if (it.isSuccessful) ApiClient.baseUrlFrom(it.body!!.string())?.let(AppPreference.BASE_URL::setString) }
        } finally {
            // In finally, so the splash moves on even if reading or storing throws.
            goOn()
        }
    }

    /**
     * OkHttp calls back off the main thread, and launching must run on the UI thread.
     */
    private fun goOn() = activity.runOnUiThread { activity.launchMainActivity() }
}
