package startup

import com.pelderio.v2ray.app.App
import com.tencent.mmkv.MMKV

/** Start-up work that the main screen needs before it reads any store. */
object Startup {
    @JvmStatic
    fun initialize() {
        // Must run before any AppPreference read, because MMKV cannot be used before it is
        // initialized.
        MMKV.initialize(App.instance)
    }
}
