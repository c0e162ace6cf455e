package com.pelderio.v2ray.app.services;

import prefs.AppPreference;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;


import java.util.Timer;
import java.util.TimerTask;

/**
 * Foreground-less service that counts connection seconds, broadcasting the running count and
 * saving it to the preference once per second.
 */
public final class ConnectionTimerService extends Service {

    public static final String TIMER_UPDATED = "com.tddena.armiti.armitivp.timerUpdated";

    public static final String TIME_EXTRA = "com.tddena.armiti.armitivp.timeExtra";

    private final Timer timer = new Timer();

    // The one counting task: a new start replaces it, destroy clears it (under this service's lock).
    private TimeTask task;

    @Override
    public void onDestroy() {
        // Stops the schedule before the preference is reset, so a pending tick cannot write a
        // nonzero count back after the reset to 0.
        this.timer.cancel();
        synchronized (this) {
            this.task = null;
            AppPreference.CONNECTION_TIMER.setInt(0);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // A missing extra starts the count at 0. A resumed connection passes its elapsed seconds
        // so the count continues from there.
        int startSeconds = intent.getIntExtra(ConnectionTimerService.TIME_EXTRA, 0);
        // First tick runs immediately and then every 1000 ms. A second start replaces the running
        // task, so one counter ticks, from the count that the latest start passes.
        synchronized (this) {
            if (this.task != null) {
                this.task.cancel();
            }
            this.task = this.new TimeTask(startSeconds);
            this.timer.scheduleAtFixedRate(this.task, 0, 1000);
        }

        // Not restarted after the process is killed, because the starting count would be lost
        // without the original intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    public final class TimeTask extends TimerTask
    {
        private int time;

        public TimeTask(final int time) {
            super();
            this.time = time;
        }

        @Override
        public void run() {
            // Receivers get the seconds value under TIME_EXTRA. The value sent is the one before
            // this tick's increment, so the first broadcast carries the starting count.
            Intent broadcastIntent = new Intent(ConnectionTimerService.TIMER_UPDATED);
            broadcastIntent.putExtra(ConnectionTimerService.TIME_EXTRA, this.time);

            // A task that a new start replaced, or that destroy cleared, neither saves nor sends.
            synchronized (ConnectionTimerService.this) {
                if (ConnectionTimerService.this.task != this) {
                    return;
                }
                AppPreference.CONNECTION_TIMER.setInt(this.time);
            }

            sendBroadcast(broadcastIntent);

            // Runs on the timer thread, so the count stays private to this task and is never
            // shared.
            this.time++;
        }
    }
}
