/*
 * Stand-in for the measurement SDK's deferred client task (Google Analytics for Firebase, not
 * served here): kind 2 registers a listener wrapper with the client's service when it runs.
 */
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;
import android.util.Log;

public final class RegisterListenerTask implements Runnable {
    private final MeasurementClient client;
    private final EventListenerWrapper wrapper;
    private final int kind;

    public RegisterListenerTask(MeasurementClient client, EventListenerWrapper wrapper, int kind) {
        this.client = client;
        this.wrapper = wrapper;
        this.kind = kind;
    }

    @Override
    public void run() {
        MeasurementClient.Service service = client.service;
        if (kind != 2 || service == null) {
            return;
        }
        try {
            service.registerOnMeasurementEventListener(wrapper);
        } catch (RemoteException e) {
            Log.w(client.logTag, "Failed to register event listener.", e);
        }
    }
}
