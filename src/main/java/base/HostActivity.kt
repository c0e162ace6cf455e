package base

import androidx.appcompat.app.AppCompatActivity

/** The screens that host ads (main and splash); the ad callbacks receive them under this type. */
open class HostActivity : AppCompatActivity()
