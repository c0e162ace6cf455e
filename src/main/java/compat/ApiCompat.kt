package compat

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.graphics.Color

/** Calls of newer Android versions (notification channels from 26, receiver flags from 33). */
object ApiCompat {
    const val CHANNEL_ID = "vpn_service"

    /**
     * Needs API 26; keep the id fixed, because a channel's user-visible settings cannot be changed
     * once it is created.
     */
    fun newNotificationChannel(): NotificationChannel =
        NotificationChannel(CHANNEL_ID, "VPN", NotificationManager.IMPORTANCE_DEFAULT)

    fun setupLights(channel: NotificationChannel) {
        channel.enableLights(true)
        channel.lightColor = Color.GREEN
    }

    fun setupVibration(channel: NotificationChannel) {
        channel.enableVibration(false)
    }

    fun setupVisibility(channel: NotificationChannel) {
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
    }

    /** Registers a receiver for this app's own broadcasts (and the system's), not for other apps'. */
    fun registerReceiverCompat(context: Context, receiver: BroadcastReceiver, filter: IntentFilter) {
        // RECEIVER_NOT_EXPORTED shuts out other apps' broadcasts; the app's own setPackage
        // broadcasts still arrive.
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
    }

    fun registerAppReceiverCompat(app: Application, receiver: BroadcastReceiver, filter: IntentFilter) {
        registerReceiverCompat(app, receiver, filter)
    }
}
