/*
 * Stand-in for the measurement SDK's listener wrapper (Google Analytics for Firebase, not served
 * here), under the scrambled name the app uses: it carries the app's listener to the service.
 */
package com.google.android.gms.internal.measurement;

import listeners.MeasurementEventListener;

public final class e0 {
    public final MeasurementEventListener listener;

    public e0(MeasurementEventListener listener) {
        this.listener = listener;
    }
}
