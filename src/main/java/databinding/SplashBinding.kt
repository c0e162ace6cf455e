/*
 * Binds the splash screen's info and version texts. Both are looked up by requireChild at
 * construction, which throws if either ID is absent.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.pelderio.v2ray.app.R

/** The splash screen's views (layout activity_splash). */
class SplashBinding private constructor(val root: View) {
    val infoText: TextView = root.requireChild(R.id.infoText)
    val versionText: TextView = root.requireChild(R.id.versionText)

    companion object {
        fun inflate(inflater: LayoutInflater) = SplashBinding(inflater.inflate(R.layout.activity_splash, null, false))
    }
}
