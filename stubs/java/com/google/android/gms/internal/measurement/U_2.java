/*
 * Stand-in for the measurement SDK's deferred client task (Google Analytics for Firebase, not
 * served here), under the scrambled name the app uses: kind 2 registers a listener wrapper with
 * the client's service when it runs.
 */
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;
import android.util.Log;

public final class U_2 implements Runnable {
    private final i0_2 client;
    private final e0 wrapper;
    private final int kind;

    public U_2(i0_2 client, e0 wrapper, int kind) {
        this.client = client;
        this.wrapper = wrapper;
        this.kind = kind;
    }

    @Override
    public void run() {
        i0_2.Service service = client.i;
        if (kind != 2 || service == null) {
            return;
        }
        try {
            service.registerOnMeasurementEventListener(wrapper);
        } catch (RemoteException e) {
            Log.w(client.a, "Failed to register event listener.", e);
        }
    }
}
