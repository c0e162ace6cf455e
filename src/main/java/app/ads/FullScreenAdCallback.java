/*
 * Sends full-screen ad events from the mobile ads library back to the screen that showed the ad,
 * choosing the branch by an integer mode fixed at construction. Mode 0 logs analytics events and
 * clears the rewarded ad reference on dismissal or failure. Modes 1, 2 and 3 cast the host to
 * MainActivity and serve the connect, disconnect and smart-disconnect interstitials; any other
 * value casts it to SplashActivity. In every interstitial branch, a click, a dismissal or a
 * failure to show first nulls the held ad reference. It then resumes the step the ad interrupted:
 * broadcasting connection state, stopping the service, opening ServerActivity or ending the
 * splash.
 */
package app.ads;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import base.HostActivity;
import com.pelderio.v2ray.app.ui.home.MainActivity;
import com.pelderio.v2ray.app.ui.servers.ServerActivity;
import com.pelderio.v2ray.app.ui.splash.SplashActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import prefs.AppPreference;
import util.AppContextHolder;

public final class FullScreenAdCallback extends FullScreenContentCallback {
    /**
     * Screen whose ad fields and flow methods the callbacks touch. Each branch casts it without a
     * check, to MainActivity for modes 0 to 3 and to SplashActivity otherwise. A host whose type
     * does not match mode fails with ClassCastException on the first event that reaches a cast.
     */
    public final HostActivity target;

    // Selects which screen and ad flow this callback serves; any other value means the splash screen.
    public final int mode;

    public FullScreenAdCallback(final HostActivity target, final int mode) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * A click already moves each interstitial flow on, without waiting for dismissal. Mode 0 only
     * records the click and keeps rewardedInterstitialAd, which dismissal or failure to show
     * clears later.
     */
    @Override
    public final void onAdClicked() {
        final HostActivity target = this.target;
        switch (this.mode) {
            case 0: {
                Bundle bundle = new Bundle();
                bundle.putString("label", "RewardedInterstitialDisconnect");
                bundle.putString("detail", "ByVPN");
                FirebaseAnalytics.getInstance(AppContextHolder.getContext()).logEvent("RewIntDisAdClicked1.4", bundle);
                return;
            }
            case 1: {
                final MainActivity mainActivity = (MainActivity) target;
                // Clearing connectInterstitialAd and connectAdShowing lets a later request load a fresh ad.
                mainActivity.connectInterstitialAd = null;
                mainActivity.connectAdShowing = false;
                // The connected state is rebroadcast only when a connection is already active.
                // Otherwise the click sends nothing and the connection is not started here.
                if (mainActivity.isConnectionActive()) {
                    mainActivity.broadcastConnectedState();
                }
                return;
            }
            case 2: {
                final MainActivity mainActivity = (MainActivity) target;
                mainActivity.disconnectInterstitialAd = null;
                // For the disconnect ad, a click stops the service straight away, without the
                // status screen and the 1000 ms delay used on dismissal.
                mainActivity.broadcastStopService();
                return;
            }
            case 3: {
                final MainActivity mainActivity = (MainActivity) target;
                mainActivity.smartDisconnectInterstitialAd = null;
                // For the smart-disconnect ad, a click marks the disconnect but, unlike dismissal,
                // does not open ServerActivity.
                mainActivity.markSmartVpnDisconnected();
                return;
            }
            default: {
                final SplashActivity splashActivity = (SplashActivity) target;
                splashActivity.interstitialAd = null;
                // On the splash screen, a click and a dismissal end the splash in the same way.
                splashActivity.finishSplash();
                return;
            }
        }
    }

    /**
     * Dismissal is where each flow carries on with the step the ad held back. Each mode clears its
     * ad reference before acting, so a later check of that field finds no spent ad.
     */
    @Override
    public final void onAdDismissedFullScreenContent() {
        final HostActivity target = this.target;
        switch (this.mode) {
            case 0: {
                Bundle bundle = new Bundle();
                bundle.putString("label", "RewardedInterstitialDisconnect");
                bundle.putString("detail", "ByVPN");
                FirebaseAnalytics.getInstance(AppContextHolder.getContext())
                        .logEvent("RewIntDisAdDismissedFullScreenContent1.4", bundle);
                ((MainActivity) target).rewardedInterstitialAd = null;
                return;
            }
            case 1: {
                final MainActivity mainActivity = (MainActivity) target;
                mainActivity.connectAdShowing = false;
                mainActivity.connectInterstitialAd = null;
                // With LOAD_ADS_BY_VPN set, dismissal only reports the result: an active
                // connection gets a broadcast and the connected status screen, and anything else
                // stops the service. With the flag unset, this branch calls connectV2ray instead.
                if (AppPreference.LOAD_ADS_BY_VPN.getBoolean()) {
                    if (mainActivity.isConnectionActive()) {
                        mainActivity.broadcastConnectedState();
                        // The second argument picks the status variant: true here for connected,
                        // and false in mode 2 for disconnected.
                        MainActivity.openConnectionStatus(mainActivity, true);
                    } else {
                        mainActivity.broadcastStopService();
                    }
                } else {
                    mainActivity.connectV2ray();
                }
                return;
            }
            case 2: {
                final MainActivity mainActivity = (MainActivity) target;
                mainActivity.disconnectInterstitialAd = null;
                // Mode 2 opens the disconnected status, then stops the service 1000 ms later on the
                // main looper, after the ad screen has gone away.
                MainActivity.openConnectionStatus(mainActivity, false);
                new Handler(Looper.getMainLooper()).postDelayed(new ShowDialogTask(mainActivity, 3), 1000L);
                return;
            }
            case 3: {
                final MainActivity mainActivity = (MainActivity) target;
                mainActivity.smartDisconnectInterstitialAd = null;
                mainActivity.markSmartVpnDisconnected();
                // Opens ServerActivity after marking the disconnect. The failure-to-show path for
                // this mode does the same, so both outcomes end on that screen.
                mainActivity.startActivity(new Intent(mainActivity, ServerActivity.class));
                return;
            }
            default: {
                final SplashActivity splashActivity = (SplashActivity) target;
                splashActivity.interstitialAd = null;
                splashActivity.finishSplash();
                return;
            }
        }
    }

    /**
     * Only mode 0 reacts to an impression, by logging an analytics event; every other mode returns
     * without doing anything.
     */
    @Override
    public final void onAdImpression() {
        switch (this.mode) {
            case 0: {
                Bundle bundle = new Bundle();
                bundle.putString("label", "RewardedInterstitialDisconnect");
                bundle.putString("detail", "ByVPN");
                FirebaseAnalytics.getInstance(AppContextHolder.getContext()).logEvent("RewIntDisAdImpression1.4", bundle);
                return;
            }
            default:
                return;
        }
    }

    /**
     * Runs when the ad appears, before any click or dismissal. Only modes 1 and 3 change state
     * here.
     */
    @Override
    public final void onAdShowedFullScreenContent() {
        final HostActivity target = this.target;
        switch (this.mode) {
            case 0: {
                Bundle bundle = new Bundle();
                bundle.putString("label", "RewardedInterstitialDisconnect");
                bundle.putString("detail", "ByVPN");
                FirebaseAnalytics.getInstance(AppContextHolder.getContext())
                        .logEvent("RewIntDisAdShowedFullScreenContent1.4", bundle);
                return;
            }
            case 1: {
                final MainActivity mainActivity = (MainActivity) target;
                // connectAdShowing stays true only while the ad is on screen. Every exit path for
                // mode 1 resets it.
                mainActivity.connectAdShowing = true;
                // Under LOAD_ADS_BY_VPN, the current state is broadcast as soon as the ad appears
                // and again on dismissal. The same isConnectionActive check chooses between the
                // connected broadcast and the stop broadcast both times.
                if (AppPreference.LOAD_ADS_BY_VPN.getBoolean()) {
                    if (mainActivity.isConnectionActive()) {
                        mainActivity.broadcastConnectedState();
                    } else {
                        mainActivity.broadcastStopService();
                    }
                }
                return;
            }
            // The disconnect ad does nothing on appearing; its work waits for click, dismissal or
            // failure.
            case 2:
                break;
            // Smart disconnect is marked here and again on click, dismissal or failure to show, so
            // the mark is set whichever of these events arrives.
            case 3: {
                ((MainActivity) target).markSmartVpnDisconnected();
                break;
            }
            default:
                return;
        }
    }

    /**
     * Failure to show carries each flow on without the ad, much like dismissal. Mode 2 logs
     * nothing, and every other mode logs the error's domain, code and message under "detail".
     */
    @Override
    public final void onAdFailedToShowFullScreenContent(final AdError adError) {
        final HostActivity target = this.target;
        final int mode = this.mode;
        switch (mode) {
            case 0: {
                // The detail reads "ByVPN - Error : domain: D, code: C, message: M". Mode 0 has a
                // space before the colon that the other modes' detail strings do not, so the two
                // forms differ when grouped in analytics.
                final String error = "domain: " + adError.getDomain() + ", code: " + adError.getCode()
                        + ", message: " + adError.getMessage();
                final String string = "ByVPN - Error : " + error;
                final Bundle bundle = new Bundle();
                bundle.putString("label", "RewardedInterstitialDisconnect");
                bundle.putString("detail", string);
                FirebaseAnalytics.getInstance(AppContextHolder.getContext())
                        .logEvent("RewIntDisAdFailedToShowFullScreenContent1.4", bundle);
                ((MainActivity) target).rewardedInterstitialAd = null;
                return;
            }
            case 1: {
                final String error = "domain: " + adError.getDomain() + ", code: " + adError.getCode()
                        + ", message: " + adError.getMessage();
                final String string2 = "ByVPN - Error: " + error;
                final Bundle bundle2 = new Bundle();
                bundle2.putString("label", "Interstitial");
                bundle2.putString("detail", string2);
                FirebaseAnalytics.getInstance(AppContextHolder.getContext())
                        .logEvent("IntConAdFailedToShowFullScreenContent1.4", bundle2);
                final MainActivity mainActivity = (MainActivity) target;
                mainActivity.connectAdShowing = false;
                mainActivity.connectInterstitialAd = null;
                // In the background, only the references are reset and no state broadcast is sent.
                // Without ads over the VPN, the connection starts here as it would on dismissal.
                if (!mainActivity.isStopped) {
                    if (!AppPreference.LOAD_ADS_BY_VPN.getBoolean()) {
                        mainActivity.connectV2ray();
                        return;
                    }
                    // Unlike dismissal in mode 1, this path sends the broadcast but does not open
                    // the connected status screen.
                    if (mainActivity.isConnectionActive()) {
                        mainActivity.broadcastConnectedState();
                    } else {
                        mainActivity.broadcastStopService();
                    }
                }
                return;
            }
            case 2: {
                final MainActivity mainActivity = (MainActivity) target;
                mainActivity.disconnectInterstitialAd = null;
                // The disconnect ad's failure stops the service at once, with no status screen, no
                // delay and no analytics event.
                mainActivity.broadcastStopService();
                return;
            }
            case 3: {
                final String error = "domain: " + adError.getDomain() + ", code: " + adError.getCode()
                        + ", message: " + adError.getMessage();
                final String string3 = "ByVPN - Error: " + error;
                final Bundle bundle3 = new Bundle();
                bundle3.putString("label", "Interstitial");
                bundle3.putString("detail", string3);
                FirebaseAnalytics.getInstance(AppContextHolder.getContext())
                        .logEvent("IntConAdFailedToShowFullScreenContent1.4", bundle3);
                final MainActivity mainActivity = (MainActivity) target;
                mainActivity.smartDisconnectInterstitialAd = null;
                mainActivity.markSmartVpnDisconnected();
                // As on dismissal, ServerActivity opens after the disconnect is marked, so a
                // failed ad leads to the same screen.
                mainActivity.startActivity(new Intent(mainActivity, ServerActivity.class));
                return;
            }
            default: {
                final String error = "domain: " + adError.getDomain() + ", code: " + adError.getCode()
                        + ", message: " + adError.getMessage();
                final String string4 = "ByVPN - Error: " + error;
                final Bundle bundle4 = new Bundle();
                bundle4.putString("label", "Interstitial");
                bundle4.putString("detail", string4);
                FirebaseAnalytics.getInstance(AppContextHolder.getContext())
                        .logEvent("IntConAdFailedToShowFullScreenContent1.4", bundle4);
                // The splash ends on failure too, so it does not wait on an ad that will not
                // appear.
                final SplashActivity splashActivity = (SplashActivity) target;
                splashActivity.interstitialAd = null;
                splashActivity.finishSplash();
                return;
            }
        }
    }
}
