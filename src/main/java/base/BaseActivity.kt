package base

import androidx.appcompat.app.AppCompatActivity

/** Base of the server list screen. */
open class BaseActivity : AppCompatActivity()
