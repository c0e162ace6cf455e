/*
 * Binds the server list screen's header, tabs, pager and loading animation. Each is found by
 * requireChild under root as the binding is constructed.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.tabs.TabLayout
import com.pelderio.v2ray.app.R

/** The server list screen's views (layout activity_server). */
class ActivityServerBinding private constructor(val root: View) {
    /**
     * The header's view is wrapped in a LayoutHeaderBinding, which finds the back and end icons
     * inside it.
     */
    val header = LayoutHeaderBinding(root.requireChild(R.id.header))
    val tabLayout: TabLayout = root.requireChild(R.id.tabLayout)
    val pager: ViewPager2 = root.requireChild(R.id.pager)
    val loadingAnimation: LottieAnimationView = root.requireChild(R.id.loadingAnimation)

    companion object {
        // When attach is true, LayoutInflater.inflate returns parent rather than the inflated
        // layout. root then becomes parent, and every lookup searches the whole parent.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            ActivityServerBinding(inflater.inflate(R.layout.activity_server, parent, attach))
    }
}
