package app.ads;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import binding.RewardDialogBinding;
import com.pelderio.v2ray.app.R;
import com.pelderio.v2ray.app.ui.cv.ButtonRegular;
import com.pelderio.v2ray.app.ui.cv.TextViewBold;
import com.pelderio.v2ray.app.ui.cv.TextViewRegular;
import com.pelderio.v2ray.app.ui.home.MainActivity;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import util.AppContextHolder;

/**
 * Loads the rewarded interstitial shown from the disconnect dialog. It also reports load failure
 * inside that dialog.
 */
public final class RewardedInterstitialLoadHandler extends RewardedInterstitialAdLoadCallback {
    public final MainActivity activity;

    @Override
    public final void onAdLoaded(final RewardedInterstitialAd rewardedInterstitialAd) {
        final MainActivity activity = this.activity;
        final Dialog exitDialog = activity.exitDialog;
        // The ad is handled only when no exit dialog exists or the exit dialog is still showing.
        // If the user has already closed it, the ad is ignored.
        if (exitDialog == null || exitDialog.isShowing()) {
            final Bundle bundle = new Bundle();
            bundle.putString("label", "RewardedInterstitialDisconnect");
            bundle.putString("detail", "ByVPN");
            FirebaseAnalytics.getInstance(AppContextHolder.getContext()).logEvent("RewIntDisAdLoaded1.4", bundle);
            activity.rewardedInterstitialAd = rewardedInterstitialAd;
            // Mode 0 makes the full-screen callback log events and clear rewardedInterstitialAd
            // when the ad ends.
            rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenAdCallback(activity, 0));
            try {
                // Only show the ad while the disconnect dialog is still on screen.
                if (activity.rewardedInterstitialAd != null) {
                    final Dialog exitDialog2 = activity.exitDialog;
                    if (exitDialog2 != null && exitDialog2.isShowing()) {
                        final RewardedInterstitialAd rewardedInterstitialAd2 = activity.rewardedInterstitialAd;
                        if (rewardedInterstitialAd2 != null) {
                            // The activity is passed both as the host and as the reward listener.
                            rewardedInterstitialAd2.show(activity, activity);
                        }
                    }
                }
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            // The exit dialog is cancelled whether or not the ad was shown.
            final Dialog exitDialog3 = activity.exitDialog;
            if (exitDialog3 != null) {
                exitDialog3.cancel();
            }
        }
    }

    public RewardedInterstitialLoadHandler(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(final LoadAdError loadAdError) {
        final String error = "domain: " + loadAdError.getDomain() + ", code: " + loadAdError.getCode()
                + ", message: " + loadAdError.getMessage();
        final String string = "ByVPN - Error: " + error;
        final Bundle bundle = new Bundle();
        bundle.putString("label", "RewardedInterstitialDisconnect");
        bundle.putString("detail", string);
        FirebaseAnalytics.getInstance(AppContextHolder.getContext()).logEvent("RewIntDisAdFailedToLoad1.4", bundle);
        final MainActivity activity = this.activity;
        activity.rewardedInterstitialAd = null;
        // Any failure while updating the dialog views is logged and ignored, because this only
        // affects the UI.
        try {
            final RewardDialogBinding pendingLoader = activity.pendingLoader;
            if (pendingLoader != null) {
                final TextViewRegular messageView = (TextViewRegular) pendingLoader.messageView;
                if (messageView != null) {
                    // The loading dialog switches to a failure message and a dismiss button, and
                    // the progress bar is hidden.
                    messageView.setText(R.string.reward_failed_message);
                }
            }
            final RewardDialogBinding pendingLoader2 = activity.pendingLoader;
            if (pendingLoader2 != null) {
                final TextViewBold titleView = (TextViewBold) pendingLoader2.titleView;
                if (titleView != null) {
                    titleView.setText(R.string.reward_failed_title);
                }
            }
            final RewardDialogBinding pendingLoader3 = activity.pendingLoader;
            ProgressBar progress;
            if (pendingLoader3 != null) {
                progress = (ProgressBar) pendingLoader3.progressBar;
            }
            else {
                progress = null;
            }
            if (progress != null) {
                progress.setVisibility(8);
            }
            final RewardDialogBinding pendingLoader4 = activity.pendingLoader;
            ButtonRegular actionButton;
            if (pendingLoader4 != null) {
                actionButton = (ButtonRegular) pendingLoader4.actionButton;
            }
            else {
                actionButton = null;
            }
            if (actionButton != null) {
                actionButton.setText(activity.getString(R.string.reward_dismiss));
            }
            // While loading, the dialog may be non-cancelable. This lets the user close it after a
            // failure.
            final Dialog exitDialog = activity.exitDialog;
            if (exitDialog != null) {
                exitDialog.setCancelable(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
