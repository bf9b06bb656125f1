// Stand-in for the Google Mobile Ads SDK: what this project calls, done locally.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    private static RewardedVideoAd rewarded;

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewarded == null) rewarded = new RewardedVideoAd();
        return rewarded;
    }
}
