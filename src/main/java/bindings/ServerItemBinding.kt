package bindings

import android.widget.LinearLayout
import android.widget.RadioButton
import com.google.android.material.card.MaterialCardView
import com.pelderio.v2ray.app.ui.cv.TextViewRegular

/** One server row's views (layout server_item), looked up by ServerAdapter; [kind] is the layout's tag. */
class ServerItemBinding(
    @JvmField val root: MaterialCardView,
    @JvmField val serverLayout: LinearLayout,
    @JvmField val selectedRadio: RadioButton,
    @JvmField val pingText: TextViewRegular,
    @JvmField val serverName: TextViewRegular,
    val kind: Int
)
