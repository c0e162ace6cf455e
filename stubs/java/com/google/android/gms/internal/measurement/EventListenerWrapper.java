/*
 * Stand-in for the measurement SDK's listener wrapper (Google Analytics for Firebase, not served
 * here): it carries the app's listener to the service.
 */
package com.google.android.gms.internal.measurement;

import listeners.MeasurementEventListener;

public final class EventListenerWrapper {
    public final MeasurementEventListener listener;

    public EventListenerWrapper(MeasurementEventListener listener) {
        this.listener = listener;
    }
}
