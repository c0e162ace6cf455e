/*
 * Stand-in for the consent SDK's consent info update request under its scrambled name (run on the
 * manager's executor). With no consent service, it finds that no consent form is required and
 * reports success on the main thread, where the SDK delivers its callbacks.
 */
package U5;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.ads.B_2;

import s3.ConsentManager;
import s3.F_2;

public final class J1_2 implements Runnable {
    private final ConsentManager manager;
    private final F_2.OnConsentInfoUpdateSuccessListener listener;

    public J1_2(ConsentManager manager, Activity activity, B_2 params, F_2.OnConsentInfoUpdateSuccessListener listener,
                F_2.OnConsentInfoUpdateFailureListener errorListener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void run() {
        manager.consentStatus = F_2.NOT_REQUIRED;
        new Handler(Looper.getMainLooper()).post(listener::onConsentInfoUpdateSuccess);
    }
}
