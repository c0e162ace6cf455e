/*
 * Stand-in for the measurement SDK's client (Google Analytics for Firebase, not served here), under
 * the scrambled name the app uses: a (a) log tag, (e) the registered listeners as (listener,
 * wrapper) pairs, (i) the measurement service once bound, and c(task) runs a task on the client's
 * own thread.
 */
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class i0_2 {
    public interface Service {
        void registerOnMeasurementEventListener(e0 listener) throws RemoteException;
    }

    public final String a = "FA";
    public final List<Object> e = new ArrayList<>();
    public volatile Service i;
    private final ExecutorService thread = Executors.newSingleThreadExecutor();

    public void c(Runnable task) {
        thread.execute(task);
    }
}
