package start

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/**
 * Plays Android's part around the app under Robolectric: it brings up each activity that the app
 * starts (in this package), runs each service that the app starts and destroys it when it is
 * stopped, and lets the main looper and its clock run. Broadcasts are delivered by Robolectric.
 */
class Host {
    val app = RuntimeEnvironment.getApplication()
    val activities = mutableListOf<ActivityController<out Activity>>()
    /**
     * Keyed by class name. A second start of a running service reuses its controller and gets
     * another onStartCommand, as on Android, instead of a new instance.
     */
    private val services = mutableMapOf<String, ServiceController<out Service>>()
    /**
     * These are activities that were paused and stopped because another started above them. When
     * they come back on top they are restarted, not rebuilt.
     */
    private val stopped = mutableSetOf<ActivityController<out Activity>>()

    init {
        // Frames follow the clock, as a display's do; unpaused, each frame would move the clock on
        // by itself, and a running animation would run all of its frames in one idle.
        ShadowChoreographer.setPaused(true)
    }

    /** The activity on top: the last one started that is not finishing. */
    val current: Activity? get() = activities.lastOrNull { !it.get().isFinishing }?.get()

    /** Starts the launcher activity that the manifest names. */
    fun launch(): Activity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return start(intent)!!
    }

    /**
     * Lets [millis] of app time pass. What the app started or stopped is handed on after each step
     * of the clock, so that a finished screen gives way to the one below before later work runs.
     */
    fun run(millis: Long = 50) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = SystemClock.uptimeMillis() + millis
        do {
            // Steps only as far as the next scheduled task, so handOn runs between tasks. A time
            // of 0 means nothing is scheduled, and anything past end clamps to end.
            val next = looper.nextScheduledTaskTime.toMillis().takeIf { it in 1..end } ?: end
            // A task already due gives a negative gap; clamping to zero runs it without moving the
            // clock.
            looper.idleFor(Duration.ofMillis(maxOf(0, next - SystemClock.uptimeMillis())))
            handOn()
        } while (SystemClock.uptimeMillis() < end)
    }

    private fun handOn() {
        val shadow = shadowOf(app)
        while (true) start(shadow.nextStartedActivity ?: break)
        // A service that stopped itself is destroyed and dropped here, because its stop is
        // recorded on the service and not on the application.
        services.entries.removeAll { (_, c) -> shadowOf(c.get()).isStoppedBySelf.also { if (it) c.destroy() } }
        // A service stopped from outside is found by class name and destroyed; a name never
        // started is ignored.
        while (true) services.remove(shadow.nextStoppedService?.component?.className ?: break)?.destroy()
        while (true) {
            val intent = shadow.nextStartedService ?: break
            // An intent without an explicit component maps to no class and is skipped.
            val name = intent.component?.className ?: continue
            val controller = services.getOrPut(name) {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create()
            }
            // Every start passes flags 0 and startId 1.
            controller.withIntent(intent).startCommand(0, 1)
        }
        // A finishing activity that was already stopped under another is only destroyed. One still
        // in front is paused and stopped first, keeping Android's order.
        activities.filter { it.get().isFinishing }.forEach { (if (stopped.remove(it)) it else it.pause().stop()).destroy() }
        activities.removeAll { it.get().isDestroyed }
        // If the activity left on top had been stopped, it is restarted, started and resumed, as
        // when the screen above it closes.
        activities.lastOrNull()?.takeIf { stopped.remove(it) }?.restart()?.start()?.resume()
    }

    /** Ends what runs: the services are destroyed, then the activities. */
    fun close() {
        services.values.forEach { it.destroy() }
        services.clear()
        // Newest first, so each screen is torn down before the one that started it.
        activities.reversed().forEach { if (it.get().isFinishing || stopped.remove(it)) it.destroy() else it.pause().stop().destroy() }
        activities.clear()
        // One more run lets work posted by the destroy callbacks execute.
        run()
    }

    /** Runs until [done] holds or [seconds] of real time pass; real work (network, timers) goes on meanwhile. */
    fun until(seconds: Int = 10, done: () -> Boolean): Boolean {
        // seconds is wall-clock time, while each run() moves the looper clock only 50 ms.
        val deadline = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < deadline) {
            run()
            if (done()) return true
            // The pause gives real threads, such as network and timers, time to progress between
            // looper runs.
            Thread.sleep(20)
        }
        return false
    }

    fun start(intent: Intent): Activity? {
        val name = intent.component?.className
        // Only this package's activities are built. Others, such as a browser or a store link, are
        // only printed.
        if (name == null || !name.startsWith(app.packageName)) {
            println("(outside the app) ${intent.action} ${intent.data ?: ""}")
            return null
        }
        // The screen below is paused and stopped once. stopped.add is false if it is already
        // stopped, so it is never stopped twice.
        activities.lastOrNull()?.takeIf { !it.get().isFinishing && stopped.add(it) }?.pause()?.stop()
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup()
        activities += controller
        return controller.get()
    }
}
