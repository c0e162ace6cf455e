/*
 * Stand-in for the User Messaging Platform's consent information (the consent SDK is not served
 * here). With no consent service, an info update finds that no consent form is required and reports
 * success on the main thread, where the SDK delivers its callbacks.
 */
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class ConsentInformation {
    ConsentInformation() {
    }

    public boolean isConsentFormAvailable() {
        return false;
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener listener,
                                         OnConsentInfoUpdateFailureListener errorListener) {
        // Always succeeds here; the SDK may call errorListener instead.
        new Handler(Looper.getMainLooper()).post(listener::onConsentInfoUpdateSuccess);
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
