/* Stand-in for Google Mobile Ads' RewardItem (the app reads none of its values). */
package com.google.android.gms.ads.rewarded;

public final class RewardItem {
}
