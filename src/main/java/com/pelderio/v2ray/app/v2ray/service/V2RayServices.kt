/*
 * Runs the proxy core for as long as one of two Android services is alive: a start command calls
 * V2RayServiceManager.startCore with the service, and destroying the service calls stopCore. The
 * VPN service also calls stopCore when the system revokes its VPN permission.
 */
package com.pelderio.v2ray.app.v2ray.service

import android.app.Service
import android.content.Intent
import android.net.VpnService
import android.os.IBinder

/** The service of the "VPN" mode. */
class V2RayVpnService : VpnService() {
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        V2RayServiceManager.startCore(this)
        // START_NOT_STICKY means the system does not recreate the service after killing its
        // process; it runs again only on a new start command.
        return START_NOT_STICKY
    }

    override fun onRevoke() = V2RayServiceManager.stopCore(this)

    override fun onDestroy() {
        V2RayServiceManager.stopCore(this)
        super.onDestroy()
    }
}

/** The proxy-only service of the other modes. */
class V2RayProxyOnlyService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        V2RayServiceManager.startCore(this)
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        V2RayServiceManager.stopCore(this)
        super.onDestroy()
    }
}
