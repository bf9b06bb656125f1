// Stand-in for the Google Mobile Ads SDK: what this project calls, done locally.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

// The shared rewarded video ad (MobileAds.getRewardedVideoAdInstance).
public class RewardedVideoAd {
    private static final String TAG = "GoogleAds";
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd() {}

    public void setRewardedVideoAdListener(RewardedVideoAdListener l) { listener = l; }

    public void loadAd(final String unitId, PublisherAdRequest request) {
        Log.d(TAG, "load rewarded " + unitId + " " + request);
        post(() -> {
            loaded = !TextUtils.isEmpty(unitId);
            Log.d(TAG, "rewarded " + (loaded ? "loaded " : "failed ") + unitId);
            RewardedVideoAdListener l = listener;
            if (l == null) return;
            if (loaded) l.onRewardedVideoAdLoaded();
            else l.onRewardedVideoAdFailedToLoad(1); // 1: invalid request
        });
    }

    public boolean isLoaded() { return loaded; }

    public void show() {
        Log.d(TAG, "show rewarded" + (loaded ? "" : " refused, not loaded"));
        if (!loaded) return;
        loaded = false;
        post(() -> {
            RewardedVideoAdListener l = listener;
            if (l == null) return;
            // The reward is always one of type "reward", and the whole sequence fires at once with
            // no video played, while the SDK takes the reward from the ad unit's settings after
            // playback.
            RewardItem reward = new RewardItem("reward", 1);
            Log.d(TAG, "rewarded " + reward);
            l.onRewardedVideoAdOpened();
            l.onRewardedVideoStarted();
            l.onRewarded(reward);
            l.onRewardedVideoCompleted();
            l.onRewardedVideoAdClosed();
        });
    }

    public void destroy(Context context) {
        Log.d(TAG, "destroy rewarded " + name(context));
        listener = null;
        loaded = false;
    }

    public void pause(Context context) { Log.d(TAG, "pause rewarded " + name(context)); }
    public void resume(Context context) { Log.d(TAG, "resume rewarded " + name(context)); }

    private static String name(Context c) { return c == null ? "null" : c.getClass().getSimpleName(); }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
