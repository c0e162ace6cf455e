/*
 * Stand-in for the User Messaging Platform's entry point: one consent information per app, and the
 * form loader. No form is required here, so there is none to load: the error listener is told so on
 * the main thread.
 */
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    private static ConsentInformation consentInformation;

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) consentInformation = new ConsentInformation();
        return consentInformation;
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener listener,
                                       OnConsentFormLoadFailureListener errorListener) {
        // Always fails here; the SDK loads a form when one exists.
        new Handler(Looper.getMainLooper()).post(
                () -> errorListener.onConsentFormLoadFailure(new FormError(1, "No consent form is required")));
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }
}
