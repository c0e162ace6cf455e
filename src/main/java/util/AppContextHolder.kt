package util

import android.content.Context
import com.pelderio.v2ray.app.App

/** The application context, for callbacks that outlive their screen. */
object AppContextHolder {
    /**
     * This is the application context, so keeping it holds no screen alive.
     */
    @JvmStatic
    fun getContext(): Context = App.instance
}
