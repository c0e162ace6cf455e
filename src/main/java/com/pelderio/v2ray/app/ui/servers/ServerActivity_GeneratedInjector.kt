package com.pelderio.v2ray.app.ui.servers

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/** Lets Hilt's activity component inject ServerActivity, which keeps its own component manager. */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface ServerActivity_GeneratedInjector {
    /**
     * Hilt calls this with the activity to fill its injected fields.
     */
    fun injectServerActivity(activity: ServerActivity)
}
