/*
 * Holds at most one running service and its core as shared state: startCore releases whatever ran
 * before and installs the new pair, while stopCore and the stop message release it. The receiver
 * is registered only while a pair is held, so messages sent before a successful start go
 * unanswered.
 */
package com.pelderio.v2ray.app.v2ray.service

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.pelderio.v2ray.app.dto.ServerModel
import com.pelderio.v2ray.app.utils.AppUtils
import compat.ApiCompat
import core.MmkvManager
import java.util.Locale
import java.util.concurrent.Executors
import libv2ray.V2RayCore

/**
 * Starts the service for the selected server and drives the core for it. The app's messages come
 * on [ACTION_SERVICE] with a "key" (1 register, 4 stop, 6 measure delay); answers go out on
 * [ACTION_ACTIVITY] with a "key" (11/12 running or not, 31/32 start succeeded or failed, 41
 * stopped, 61 with "content" "<ms>" or "-1*<error>").
 */
object V2RayServiceManager {
    const val ACTION_SERVICE = "com.tddena.armiti.armitivp.action.service"
    const val ACTION_ACTIVITY = "com.tddena.armiti.armitivp.action.activity"
    private const val TAG = "V2RayServiceManager"
    private const val DELAY_TIMEOUT_MS = 10_000

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * One daemon thread runs delay checks in turn, so a slow check neither blocks the main thread
     * nor overlaps another.
     */
    private val delayWorker = Executors.newSingleThreadExecutor { Thread(it, "v2ray-delay").apply { isDaemon = true } }
    /**
     * Set together after a successful start and cleared together by release; the receiver and the
     * speed publisher return early while they are null.
     */
    private var service: Service? = null
    private var core: V2RayCore? = null

    /** Starts the VPN service (mode "VPN", the default) or the proxy-only service for other modes. */
    fun startV2Ray(context: Context) {
        // Without a stored selection the call returns without starting anything or answering.
        if (MmkvManager.serverStorage.value?.decodeString("SELECTED_SERVER").isNullOrEmpty()) return
        val mode = MmkvManager.settingsStorage.value?.decodeString("pref_mode") ?: "VPN"
        // Any stored mode other than exactly VPN picks the proxy-only service.
        val serviceClass = if (mode == "VPN") V2RayVpnService::class.java else V2RayProxyOnlyService::class.java
        context.startService(Intent(context.applicationContext, serviceClass))
    }

    /** Runs in the started service: (re)starts the core with the selected server. */
    fun startCore(service: Service) {
        // The old service is kept before release clears the field, so a different one, such as the
        // other mode's service, is stopped, while the same one restarting keeps running.
        val previous = this.service
        release()
        if (previous != null && previous !== service) previous.stopSelf()
        // A missing selection, unreadable JSON or a core that fails to start all land in the
        // catch: answer 32, the service ends, and nothing stays held.
        val newCore = try {
            val json = MmkvManager.serverStorage.value?.decodeString("SELECTED_SERVER")
            V2RayCore(Gson().fromJson(json, ServerModel::class.java).config).apply { start() }
        } catch (e: Exception) {
            AppUtils.logError(TAG, "startCore", e, "")
            answer(service, 32)
            service.stopSelf()
            return
        }
        core = newCore
        this.service = service
        // Unregistered in release, which already ran above, so the receiver is never registered
        // twice.
        ApiCompat.registerReceiverCompat(service, messageReceiver, IntentFilter(ACTION_SERVICE))
        service.sendBroadcast(Intent("StartV2rayServiceAndShowNotificationIntentFilterArmitiVpn").setPackage(service.packageName))
        answer(service, 31)
        // Speed broadcasts begin a second later and repeat each second until release removes them.
        mainHandler.postDelayed(speedPublisher, 1000)
    }

    /** Stops the core of [service] if it is the running one, answers 41 and ends the service. */
    fun stopCore(service: Service) {
        // A stop for any other service, or one arriving after release has already run, is ignored
        // without an answer.
        if (service !== this.service) return
        release()
        answer(service, 41)
        service.stopSelf()
    }

    private fun release() {
        val running = service ?: return
        service = null
        mainHandler.removeCallbacks(speedPublisher)
        core?.stop()
        core = null
        running.unregisterReceiver(messageReceiver)
    }

    private fun answer(context: Context, key: Int, content: String? = null) {
        context.sendBroadcast(
            Intent(ACTION_ACTIVITY).setPackage(context.packageName).putExtra("key", key).putExtra("content", content)
        )
    }

    private val messageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val running = service ?: return
            when (intent?.getIntExtra("key", 0)) {
                // No core also answers 12, not only a core that has stopped running.
                1 -> answer(running, if (core?.isRunning == true) 11 else 12)
                4 -> stopCore(running)
                6 -> {
                    val measured = core ?: return
                    delayWorker.execute {
                        // A failed check answers "-1*" plus the error message, or the exception's
                        // class name when it has no message.
                        val content = try {
                            measured.measureDelay(DELAY_TIMEOUT_MS).toString()
                        } catch (e: Exception) {
                            "-1*" + (e.message ?: e.javaClass.simpleName)
                        }
                        // Answered on the main thread through the service captured when the
                        // message arrived, even if release has run since.
                        mainHandler.post { answer(running, 61, content) }
                    }
                }
            }
        }
    }

    private val speedPublisher = object : Runnable {
        override fun run() {
            val running = service ?: return
            val current = core ?: return
            running.sendBroadcast(
                Intent("PublishDownloadUploadSpeedIntentFilterArmitiVpn").setPackage(running.packageName)
                    .putExtra("downloadSpeedText", speedText(current.queryTraffic(false)))
                    .putExtra("uploadSpeedText", speedText(current.queryTraffic(true)))
            )
            mainHandler.postDelayed(this, 1000)
        }
    }

    /**
     * Bytes per second times 8 over a million gives megabits: 2,500,000 gives "20.0 Mbp/s", and
     * Locale.US keeps the decimal point a dot.
     */
    private fun speedText(bytesPerSecond: Long) = String.format(Locale.US, "%.1f Mbp/s", bytesPerSecond * 8 / 1_000_000.0)
}
