/*
 * Binds one location row of the server list: flag, name, server count, a collapse button and an
 * expandable area that holds a nested server RecyclerView. Each view is found by requireChild when
 * the binding is built, so a missing ID throws. The fields are plain Java fields through
 * @JvmField.
 */
package listitems

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.pelderio.v2ray.app.R
import com.pelderio.v2ray.app.ui.cv.TextViewMedium
import com.pelderio.v2ray.app.ui.cv.TextViewRegular
import databinding.requireChild

/** One location row's views (layout location_item). */
class LocationItemBinding private constructor(@JvmField val root: ConstraintLayout) {
    @JvmField val locationLayout: ConstraintLayout = root.requireChild(R.id.locationLayout)
    @JvmField val countryFlag: ImageView = root.requireChild(R.id.countryFlag)
    @JvmField val countryName: TextViewMedium = root.requireChild(R.id.countryName)
    @JvmField val serverCount: TextViewRegular = root.requireChild(R.id.serverCount)
    @JvmField val collapseButton: ImageView = root.requireChild(R.id.collapseButton)
    /**
     * expandableLayout holds the nested serverList, so hiding it hides that location's servers
     * along with it.
     */
    @JvmField val expandableLayout: RelativeLayout = root.requireChild(R.id.expandableLayout)
    @JvmField val serverList: RecyclerView = root.requireChild(R.id.serverList)

    companion object {
        // It is inflated against the RecyclerView parent with attach false, so the returned view
        // is the row itself. Its root element must be a ConstraintLayout, or the cast throws
        // ClassCastException.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup) =
            LocationItemBinding(inflater.inflate(R.layout.location_item, parent, false) as ConstraintLayout)
    }
}
