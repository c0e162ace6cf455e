package com.pelderio.v2ray.app

import android.app.Application
import com.tencent.mmkv.MMKV
import dagger.hilt.android.HiltAndroidApp

/**
 * The application: opens the MMKV stores and holds the language that every activity applies in
 * attachBaseContext. Hilt's processor makes its component (Hilt_App).
 */
@HiltAndroidApp(Application::class)
class App : Hilt_App() {

    override fun onCreate() {
        super.onCreate()
        // Reading instance before this point throws, as it is lateinit.
        instance = this
        MMKV.initialize(this)
    }

    companion object {
        @JvmStatic
        lateinit var instance: App

        @JvmField
        var language: String = "en"
    }
}
