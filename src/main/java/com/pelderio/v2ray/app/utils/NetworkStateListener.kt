package com.pelderio.v2ray.app.utils

/** Told by [NetworkChangeReceiver] when the device's connectivity changes. */
interface NetworkStateListener {
    /**
     * The body is empty, so implementers override it only when they need the event.
     */
    fun onNetworkChanged(isConnected: Boolean) {}
}
