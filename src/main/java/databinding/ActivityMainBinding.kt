/*
 * Gives the main screen typed access to its views. Each property is resolved by requireChild, in
 * declaration order, as soon as the binding is constructed, so the first ID the layout lacks stops
 * construction with a NullPointerException. The root is the drawer itself, which MainClickListener
 * opens with binding.root.openDrawer.
 */
package databinding

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.pelderio.v2ray.app.R
import com.pelderio.v2ray.app.ui.cv.ButtonRegular

/** The main screen's views (layout activity_main). */
class ActivityMainBinding private constructor(val root: DrawerLayout) {
    /**
     * The included header's view is wrapped in a LayoutHeaderBinding, which in turn looks up
     * backIcon and endIcon beneath it. That lookup fails the same way if the include lacks either
     * icon.
     */
    val toolbar = LayoutHeaderBinding(root.requireChild(R.id.toolbar))
    val drawerButton: ImageView = root.requireChild(R.id.drawerButton)
    val settingsButton: ImageView = root.requireChild(R.id.settingsButton)
    val statusText: TextView = root.requireChild(R.id.statusText)
    val connectAnimation: LottieAnimationView = root.requireChild(R.id.connectAnimation)
    val connectLabel: TextView = root.requireChild(R.id.connectLabel)
    val connectionInfoLayout: LinearLayout = root.requireChild(R.id.connectionInfoLayout)
    val timeLimitIcon: ImageView = root.requireChild(R.id.timeLimitIcon)
    val timerText: TextView = root.requireChild(R.id.timerText)
    val serverSpeedText: TextView = root.requireChild(R.id.serverSpeedText)
    val downloadSpeedText: TextView = root.requireChild(R.id.downloadSpeedText)
    val uploadSpeedText: TextView = root.requireChild(R.id.uploadSpeedText)
    val locationLayout: LinearLayout = root.requireChild(R.id.locationLayout)
    val rewardButton: ButtonRegular = root.requireChild(R.id.rewardButton)
    val menuRecyclerView: RecyclerView = root.requireChild(R.id.menuRecyclerView)
    val versionText: TextView = root.requireChild(R.id.versionText)

    companion object {
        // The layout's root element must be a DrawerLayout, or the cast throws ClassCastException.
        // Inflating with no parent leaves the view unattached until the activity sets it as
        // content.
        fun inflate(inflater: LayoutInflater) =
            ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false) as DrawerLayout)
    }
}
