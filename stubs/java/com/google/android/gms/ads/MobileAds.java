/*
 * Stand-in for Google Mobile Ads' entry point (the SDK is not served here). Initialising reports
 * completion on the main thread. No ad network is reachable, so every ad load fails with no fill,
 * half a second later as a network's answer would come, unless a test sets testFill: then loads
 * succeed with an ad whose show() runs the full-screen callbacks (shown, impression, reward,
 * dismissed) on the main thread, or, when a test sets testShowError, fails to show with that error.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public final class MobileAds {
    /** Test hook: true makes ad loads succeed; false (the default) fails them with no fill. */
    public static volatile boolean testFill;

    /** Test hook: an error here makes a loaded ad fail to show with it. */
    public static volatile AdError testShowError;

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    /** Runs the task on the main thread, where the SDK delivers its callbacks. */
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Answers an ad load on the main thread after a network's round trip, half a second. */
    public static void answerLoad(Runnable task) {
        new Handler(Looper.getMainLooper()).postDelayed(task, 500);
    }

    /** Shows an ad that a test made load: the callbacks run as if the user watched and closed it. */
    public static void present(FullScreenContentCallback callback, OnUserEarnedRewardListener rewardListener) {
        post(() -> {
            FullScreenContentCallback c = callback != null ? callback : new FullScreenContentCallback();
            if (testShowError != null) {
                c.onAdFailedToShowFullScreenContent(testShowError);
                return;
            }
            c.onAdShowedFullScreenContent();
            c.onAdImpression();
            if (rewardListener != null) {
                rewardListener.onUserEarnedReward(new RewardItem());
            }
            c.onAdDismissedFullScreenContent();
        });
    }
}
