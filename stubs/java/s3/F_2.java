/*
 * Stand-in for the consent SDK's consent information under its scrambled name: b is its consent
 * manager; the listeners are those of its info update (U5.J1_2). No consent form is required here.
 */
package s3;

public final class F_2 {
    public static final int UNKNOWN = 0;
    public static final int NOT_REQUIRED = 1;
    public final ConsentManager b;

    F_2(ConsentManager manager) {
        b = manager;
    }

    public int getConsentStatus() {
        return b.consentStatus;
    }

    public boolean isConsentFormAvailable() {
        return false;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
