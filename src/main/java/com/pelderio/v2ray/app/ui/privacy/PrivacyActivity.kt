package com.pelderio.v2ray.app.ui.privacy

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.pelderio.v2ray.app.R
import com.pelderio.v2ray.app.ui.home.MainActivity
import prefs.AppPreference

/** Shown on the first launch: once the user accepts the privacy policy, the app goes on. */
class PrivacyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        findViewById<android.view.View>(R.id.acceptButton)!!.setOnClickListener {
            // The flag is cleared before MainActivity starts, so it is already false when that
            // screen runs.
            AppPreference.IS_FIRST_TIME_LAUNCH.setBoolean(false)
            startActivity(Intent(this, MainActivity::class.java))
            // finish() takes this screen off the back stack, so Back from the main screen does not
            // return here.
            finish()
        }
    }
}
