package com.pelderio.v2ray.app.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

/** Passes each connectivity change on to the screen that last made itself the [listener]. */
class NetworkChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Any active network counts as connected, validated or not; with no listener the change is
        // dropped.
        listener?.onNetworkChanged(cm.activeNetwork != null)
    }

    companion object {
        @JvmStatic
        var listener: NetworkStateListener? = null
    }
}
