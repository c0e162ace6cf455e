package com.pelderio.v2ray.app.utils

import android.os.Build

/** Checks that keep the main screen from running on a device it cannot serve. */
object DeviceChecks {
    /**
     * A device passes when any one of its supported ABIs is in this set.
     */
    private val CORE_ABIS = setOf("arm64-v8a", "armeabi-v7a", "x86", "x86_64")

    /** True when the device has no processor type that the V2Ray core is built for. */
    val isBlocked: Lazy<Boolean> = lazy { Build.SUPPORTED_ABIS.none { it in CORE_ABIS } }
}
