package databinding

import android.view.View
import android.widget.ImageView
import com.pelderio.v2ray.app.R

/** The header bar's views (layout layout_header), included by the main, server list and About screens. */
class LayoutHeaderBinding(root: View) {
    /**
     * root is the included header view, not the screen; both ids must be inside it.
     */
    @JvmField val backIcon: ImageView = root.requireChild(R.id.backIcon)
    @JvmField val endIcon: ImageView = root.requireChild(R.id.endIcon)
}
