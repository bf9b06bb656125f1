/*
 * Wraps an Audience Network rewarded video ad behind the BaseVideoAd contract. load builds a fresh
 * RewardedVideoAd for the configured placement and reports only load success or failure; the
 * loading flag stops a second load from starting while one is pending. show swaps in a second
 * listener that maps display, click, close, completion and errors to the show callback, so load
 * must have finished first. destroy releases the ad and clears the flag so that load can start
 * over.
 */
package com.support.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.common.SdkLog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.support.google.AdRegistry;
import com.support.google.ads.AdCallbacks;
import com.support.google.ads.BaseVideoAd;

public class Video extends BaseVideoAd {
    /**
     * True from loadAd until the load listener reports a result; while it is set, calls to load
     * return at once.
     */
    private boolean loading;
    /**
     * Replaced on every load and set to null by destroy; show and isReady read it.
     */
    private RewardedVideoAd rewardedAd;

    /**
     * Destroys the previous ad before building a new one; any exception or error from that is
     * printed and the load goes on.
     */
    @Override
    public void load(AdCallbacks.LoadCallback callback, boolean reload) {
        if (loading)
            return;

        if (rewardedAd != null){
            try {
                rewardedAd.destroy();
            }catch (Exception | Error e){
                e.printStackTrace();
            }
        }
        rewardedAd = new RewardedVideoAd(context, config.placementId);
        rewardedAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                SdkLog.log("Video#fb error " + adError.getErrorCode() + " " + adError.getErrorMessage());
                callback.onAdLoadFails(Video.this);
                // Cleared after the callback on both outcomes so that the next load is accepted.
                loading = false;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                SdkLog.log("Video#fb success");
                callback.onAdLoadSuccess(Video.this);
                loading = false;
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onRewardedVideoClosed() {

            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });
        rewardedAd.loadAd();
        loading = true;
    }

    @Override
    public void show(AdCallbacks.ShowCallback callback) {
        // Fails if load was never called or destroy ran, since rewardedAd is null then.
        if (rewardedAd != null && rewardedAd.isAdLoaded()) {
            // Replaces the load listener, so load results after this point no longer reach the
            // load callback.
            rewardedAd.setAdListener(new RewardedVideoAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    callback.onAdShowFails();
                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {
                    callback.onAdClicked();
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    callback.onAdShow();
                }

                @Override
                public void onRewardedVideoClosed() {
                    callback.onAdClosed();
                }

                @Override
                public void onRewardedVideoCompleted() {
                    // Only a finished video triggers the reward callback; closing early reports
                    // onAdClosed alone.
                    callback.onAdReward(false);
                }
            });

            // Any exception or error thrown by show is reported as a show failure.
            try {
                rewardedAd.show();
            }catch (Exception | Error e){
                e.printStackTrace();
                callback.onAdShowFails();
            }
        }else {
            callback.onAdShowFails();
        }
    }

    @Override
    public boolean isReady() {
        // A loaded ad must also still be valid; an invalidated ad is not ready even while
        // isAdLoaded returns true.
        return rewardedAd != null && rewardedAd.isAdLoaded() && !rewardedAd.isAdInvalidated();
    }

    @Override
    public void initialize(Context context, AdRegistry.AdConfig.AdConfigItem config) {
        super.initialize(context, config);
        // Registers a fixed test device with AdSettings on every initialize.
        AdSettings.addTestDevice("0e5193b10f0298bbe08742030fb9e3b1");
    }

    /**
     * The lifecycle hooks from here down have no work to do for this ad.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void destroy() {
        // A load under way ends with its ad, so the next load call starts a new one.
        loading = false;
        if (rewardedAd != null){
            rewardedAd.destroy();
            rewardedAd = null;
        }
    }

    @Override
    public void onActivity(Activity activity) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
