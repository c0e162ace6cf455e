package base

import androidx.appcompat.app.AppCompatActivity

/** Base of the server list, status and About screens. */
open class BaseActivity : AppCompatActivity()
