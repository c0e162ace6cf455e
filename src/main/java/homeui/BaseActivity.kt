package homeui

import base.HostActivity

/** Base of the main screen. */
open class BaseActivity : HostActivity()
