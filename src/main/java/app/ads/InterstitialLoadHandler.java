/*
 * Receives the result of an interstitial load and, by an integer mode fixed at construction,
 * either caches the ad, shows it at once, or carries on without it. Modes 0 and 1 serve the
 * connect interstitial, 2 and 3 the disconnect interstitial, and 4 the smart-disconnect
 * interstitial, all on MainActivity; any other value serves SplashActivity. Before an ad is shown
 * here, a full-screen callback held by the host is attached, and that callback then handles
 * dismissal and failure to show. Several MainActivity branches check isStopped, so a screen in the
 * background only has its flags and ad references reset.
 */
package app.ads;

import android.os.Bundle;

import base.HostActivity;
import com.pelderio.v2ray.app.ui.home.MainActivity;
import com.pelderio.v2ray.app.ui.splash.SplashActivity;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import util.AppContextHolder;

public final class InterstitialLoadHandler extends InterstitialAdLoadCallback {
    /**
     * Cast without a check to MainActivity for modes 0 to 4 and to SplashActivity otherwise, so
     * mode and host type must agree.
     */
    public final HostActivity target;
    // Selects which screen and ad flow this callback serves; any other value means the splash screen.
    public final int mode;

    public InterstitialLoadHandler(final HostActivity target, final int mode) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * A failed load clears the request flag and the ad reference, then continues as if no ad were
     * wanted. Only the splash branch logs the error.
     */
    @Override
    public final void onAdFailedToLoad(final LoadAdError loadAdError) {
        final HostActivity target = this.target;
        final int mode = this.mode;
        switch (mode) {
            case 0: {
                final MainActivity mainActivity = (MainActivity) target;
                mainActivity.connectAdRequested = false;
                mainActivity.dismissDialog();
                mainActivity.connectInterstitialAd = null;
                // In the foreground, mode 0 shows the connected or the disconnected state,
                // depending on whether a connection is active.
                if (!mainActivity.isStopped) {
                    if (mainActivity.isConnectionActive()) {
                        mainActivity.broadcastConnectedState();
                    } else {
                        mainActivity.showDisconnectedState();
                    }
                }
                return;
            }
            case 1: {
                final MainActivity mainActivity = (MainActivity) target;
                mainActivity.connectAdRequested = false;
                mainActivity.dismissDialog();
                mainActivity.connectInterstitialAd = null;
                // Mode 1 calls connectV2ray only in the foreground, so a missing ad does not hold
                // back connecting.
                if (!mainActivity.isStopped) {
                    mainActivity.connectV2ray();
                }
                return;
            }
            case 2: {
                final MainActivity mainActivity = (MainActivity) target;
                mainActivity.adDialogVisible = false;
                mainActivity.dismissDialog();
                mainActivity.disconnectInterstitialAd = null;
                if (!mainActivity.isStopped) {
                    mainActivity.broadcastStopService();
                }
                return;
            }
            // Mode 3 differs from mode 2 only in leaving the dialog open, both here and on a
            // successful load.
            case 3: {
                final MainActivity mainActivity = (MainActivity) target;
                mainActivity.adDialogVisible = false;
                mainActivity.disconnectInterstitialAd = null;
                if (!mainActivity.isStopped) {
                    mainActivity.broadcastStopService();
                }
                return;
            }
            case 4: {
                final MainActivity mainActivity = (MainActivity) target;
                mainActivity.smartDisconnectInterstitialAd = null;
                mainActivity.dismissDialog();
                // No isStopped check here: the smart disconnect is marked even when the screen is
                // in the background.
                mainActivity.markSmartVpnDisconnected();
                return;
            }
            default: {
                // Splash: logs "ByVPN - Error: domain: D, code: C, message: M" under the label
                // "Interstitial", then ends the splash without an ad.
                final String error = "domain: " + loadAdError.getDomain() + ", code: " + loadAdError.getCode()
                        + ", message: " + loadAdError.getMessage();
                final String detail = "ByVPN - Error: " + error;
                final Bundle bundle = new Bundle();
                bundle.putString("label", "Interstitial");
                bundle.putString("detail", detail);
                FirebaseAnalytics.getInstance(AppContextHolder.getContext()).logEvent("IntConAdFailedToLoad1.4", bundle);
                final SplashActivity splashActivity = (SplashActivity) target;
                splashActivity.interstitialAd = null;
                splashActivity.finishSplash();
                return;
            }
        }
    }

    /**
     * Success either stores the ad for later or attaches a callback and shows it at once,
     * depending on mode.
     */
    @Override
    public final void onAdLoaded(final InterstitialAd interstitialAd) {
        final HostActivity target = this.target;
        switch (this.mode) {
            case 0: {
                final MainActivity mainActivity = (MainActivity) target;
                // The request flag is cleared on success as on failure, so it is set only while a
                // load is in flight. The dialog swap runs even when the screen is stopped.
                mainActivity.connectAdRequested = false;
                mainActivity.dismissDialog();
                // Modes 0 and 1 only cache the ad and switch the progress dialog. Showing it is
                // left to the flow that reads connectInterstitialAd.
                mainActivity.showConnectionProgressDialog(2);
                mainActivity.connectInterstitialAd = interstitialAd;
                return;
            }
            case 1: {
                final MainActivity mainActivity = (MainActivity) target;
                mainActivity.connectAdRequested = false;
                mainActivity.dismissDialog();
                mainActivity.showConnectionProgressDialog(2);
                mainActivity.connectInterstitialAd = interstitialAd;
                return;
            }
            case 2: {
                final MainActivity mainActivity = (MainActivity) target;
                mainActivity.adDialogVisible = false;
                mainActivity.dismissDialog();
                // A stopped screen drops the ad: it is neither stored nor shown, and
                // disconnectInterstitialAd keeps its former value.
                if (!mainActivity.isStopped) {
                    mainActivity.disconnectInterstitialAd = interstitialAd;
                    // The callback is attached before show, so dismiss and failure events reach
                    // disconnectAdCallback.
                    interstitialAd.setFullScreenContentCallback(mainActivity.disconnectAdCallback);
                    final InterstitialAd syncHandler2 = mainActivity.disconnectInterstitialAd;
                    if (syncHandler2 != null) {
                        syncHandler2.show(mainActivity);
                    }
                }
                return;
            }
            case 3: {
                final MainActivity mainActivity = (MainActivity) target;
                mainActivity.adDialogVisible = false;
                // Same as mode 2, except that the current dialog is left open.
                if (!mainActivity.isStopped) {
                    mainActivity.disconnectInterstitialAd = interstitialAd;
                    interstitialAd.setFullScreenContentCallback(mainActivity.disconnectAdCallback);
                    final InterstitialAd syncHandler2 = mainActivity.disconnectInterstitialAd;
                    if (syncHandler2 != null) {
                        syncHandler2.show(mainActivity);
                    }
                }
                return;
            }
            case 4: {
                final MainActivity mainActivity = (MainActivity) target;
                mainActivity.dismissDialog();
                mainActivity.smartDisconnectInterstitialAd = interstitialAd;
                // The connect flow uses its own full-screen callback, which is separate from
                // disconnectAdCallback.
                interstitialAd.setFullScreenContentCallback(mainActivity.smartDisconnectAdCallback);
                final InterstitialAd smartDisconnectInterstitialAd = mainActivity.smartDisconnectInterstitialAd;
                if (smartDisconnectInterstitialAd != null) {
                    smartDisconnectInterstitialAd.show(mainActivity);
                }
                return;
            }
            default: {
                final SplashActivity splashActivity = (SplashActivity) target;
                // The splash ad is stored, wired to the splash screen's own full-screen callback
                // and shown at once, with no stopped check.
                splashActivity.interstitialAd = interstitialAd;
                interstitialAd.setFullScreenContentCallback(splashActivity.fullScreenContentCallback);
                final InterstitialAd splashAd = splashActivity.interstitialAd;
                if (splashAd != null) {
                    splashAd.show(splashActivity);
                }
                return;
            }
        }
    }
}
