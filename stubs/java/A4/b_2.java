/*
 * Stand-in for the consent SDK's form loader under its scrambled name: l(context, listener,
 * errorListener) loads the consent form. No form is required here, so there is none to load: the
 * error listener is told so on the main thread.
 */
package A4;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import s3.FormError;
import s3.i;

public final class b_2 {
    private b_2() {
    }

    public static void l(Context context, OnConsentFormLoadSuccessListener listener, OnConsentFormLoadFailureListener errorListener) {
        new Handler(Looper.getMainLooper()).post(
                () -> errorListener.onConsentFormLoadFailure(new FormError(1, "No consent form is required")));
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(i form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }
}
