package com.pelderio.v2ray.app.ui.connectionStatus

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/** What Hilt makes for an @AndroidEntryPoint activity: its member injection in the activity component. */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface ConnectionStatusActivity_GeneratedInjector {
    /**
     * Hilt calls this with the activity to fill its injected members before they are used.
     */
    fun injectConnectionStatusActivity(activity: ConnectionStatusActivity)
}
