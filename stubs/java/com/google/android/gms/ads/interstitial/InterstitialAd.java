/*
 * Stand-in for Google Mobile Ads' InterstitialAd: load() reports no fill on the main thread after
 * half a second (see MobileAds.testFill for tests); show() runs the callbacks of an ad that a test
 * made load.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

public final class InterstitialAd {
    private FullScreenContentCallback fullScreenContentCallback;

    private InterstitialAd() {
    }

    /**
     * Ignores adUnitId and request; the SDK sends them with the load.
     */
    public static void load(Context context, String adUnitId, AdManagerAdRequest request, InterstitialAdLoadCallback callback) {
        MobileAds.answerLoad(() -> {
            if (MobileAds.testFill) callback.onAdLoaded(new InterstitialAd());
            else callback.onAdFailedToLoad(LoadAdError.noFill());
        });
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        MobileAds.present(fullScreenContentCallback, null);
    }
}
