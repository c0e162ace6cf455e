package databinding

import androidx.appcompat.widget.LinearLayoutCompat
import com.google.android.gms.internal.ads.GC

/** About's binding: the root and the header's binding. */
class MainActivityHolder(@JvmField val root: LinearLayoutCompat, @JvmField val header: GC)
