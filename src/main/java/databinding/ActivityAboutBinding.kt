package databinding

import androidx.appcompat.widget.LinearLayoutCompat

/** About's binding: the root and the header's binding. */
class ActivityAboutBinding(@JvmField val root: LinearLayoutCompat, @JvmField val header: LayoutHeaderBinding)
