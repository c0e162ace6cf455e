/*
 * Handles the load result of a rewarded interstitial for MainActivity's reward dialog. On success
 * it logs the load, stores the ad with a mode 0 FullScreenAdCallback, shows it if the dialog is
 * visible, and then cancels the dialog. On failure it logs the error, clears the ad and turns the
 * dialog into a failure notice that the user can close. Handler and dialog share state only
 * through MainActivity's rewardDialog, rewardDialogBinding and rewardedInterstitialAd fields,
 * which each step reads again.
 */
package app.ads;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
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

public final class RewardedInterstitialLoadHandler extends RewardedInterstitialAdLoadCallback {
    /**
     * Screen that owns the reward dialog and its binding. Its fields are read again at each step
     * rather than cached in locals across steps.
     */
    public final MainActivity activity;

    @Override
    public final void onAdLoaded(final RewardedInterstitialAd rewardedInterstitialAd) {
        final MainActivity activity = this.activity;
        final Dialog rewardDialog = activity.rewardDialog;
        // The ad is handled only when no reward dialog exists or the reward dialog is still showing.
        // If the user has already closed it, the ad is ignored.
        if (rewardDialog == null || rewardDialog.isShowing()) {
            final Bundle bundle = new Bundle();
            bundle.putString("label", "RewardedInterstitialDisconnect");
            bundle.putString("detail", "ByVPN");
            FirebaseAnalytics.getInstance(AppContextHolder.getContext()).logEvent("RewIntDisAdLoaded1.4", bundle);
            activity.rewardedInterstitialAd = rewardedInterstitialAd;
            // Mode 0 sends later full-screen events to the analytics-and-cleanup branch of
            // FullScreenAdCallback, which nulls rewardedInterstitialAd on dismissal or failure.
            rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenAdCallback(activity, 0));
            try {
                // Only show the ad while the reward dialog is still on screen.
                if (activity.rewardedInterstitialAd != null) {
                    final Dialog rewardDialog2 = activity.rewardDialog;
                    if (rewardDialog2 != null && rewardDialog2.isShowing()) {
                        final RewardedInterstitialAd rewardedInterstitialAd2 = activity.rewardedInterstitialAd;
                        if (rewardedInterstitialAd2 != null) {
                            // The activity is passed both as the Activity to show over and as the
                            // listener the ads library notifies when the user earns the reward.
                            rewardedInterstitialAd2.show(activity, activity);
                        }
                    }
                }
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            // The reward dialog is cancelled whether or not the ad was shown.
            final Dialog rewardDialog3 = activity.rewardDialog;
            if (rewardDialog3 != null) {
                rewardDialog3.cancel();
            }
        }
    }

    public RewardedInterstitialLoadHandler(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * A failed load logs "ByVPN - Error: domain: D, code: C, message: M" as the detail, drops any
     * stored ad, and rewrites the open dialog as a failure notice.
     */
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
        // Each binding and view is null-checked on its own, so a missing binding or view skips
        // only that update and the rest still apply.
        try {
            final RewardDialogBinding rewardDialogBinding = activity.rewardDialogBinding;
            if (rewardDialogBinding != null) {
                final TextViewRegular messageView = rewardDialogBinding.messageView;
                if (messageView != null) {
                    messageView.setText(R.string.reward_failed_message);
                }
            }
            final RewardDialogBinding rewardDialogBinding2 = activity.rewardDialogBinding;
            if (rewardDialogBinding2 != null) {
                final TextViewBold titleView = rewardDialogBinding2.titleView;
                if (titleView != null) {
                    titleView.setText(R.string.reward_failed_title);
                }
            }
            final RewardDialogBinding rewardDialogBinding3 = activity.rewardDialogBinding;
            ProgressBar progress;
            if (rewardDialogBinding3 != null) {
                progress = rewardDialogBinding3.progressBar;
            }
            else {
                progress = null;
            }
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }
            final RewardDialogBinding rewardDialogBinding4 = activity.rewardDialogBinding;
            ButtonRegular actionButton;
            if (rewardDialogBinding4 != null) {
                actionButton = rewardDialogBinding4.actionButton;
            }
            else {
                actionButton = null;
            }
            if (actionButton != null) {
                // The action button takes the dismiss label, and setCancelable(true) lets the back
                // key close the dialog.
                actionButton.setText(activity.getString(R.string.reward_dismiss));
            }
            final Dialog rewardDialog = activity.rewardDialog;
            if (rewardDialog != null) {
                rewardDialog.setCancelable(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
