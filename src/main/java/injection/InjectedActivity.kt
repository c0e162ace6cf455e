package injection

import base.HostActivity

/** Base of the splash screen; [kind] tells the screens that share it apart. */
open class InjectedActivity(val kind: Int) : HostActivity()
