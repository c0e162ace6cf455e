/*
 * Stand-in for the measurement SDK's client (Google Analytics for Firebase, not served here): its
 * log tag, the registered listeners as (listener, wrapper) pairs, the measurement service once
 * bound, and a task runner on the client's own thread.
 */
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MeasurementClient {
    public interface Service {
        void registerOnMeasurementEventListener(EventListenerWrapper listener) throws RemoteException;
    }

    public final String logTag = "FA";
    public final List<Object> eventListeners = new ArrayList<>();
    public volatile Service service;
    private final ExecutorService thread = Executors.newSingleThreadExecutor();

    public void runOnClientThread(Runnable task) {
        thread.execute(task);
    }
}
