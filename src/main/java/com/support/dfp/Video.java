/*
 * Wraps the Google Mobile Ads rewarded video instance as a video adapter. init obtains the
 * instance that every other method uses. load installs a listener that tracks only load success
 * and failure, then starts a request. show swaps in a listener that maps open, close, reward,
 * leave-app and failure events onto the show callback. Lifecycle calls are forwarded to the SDK
 * with the stored context or with the given activity.
 */
package com.support.dfp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.common.SdkLog;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.support.google.AdRegistry;
import com.support.google.ads.AdCallbacks;
import com.support.google.ads.BaseVideoAd;

public class Video extends BaseVideoAd {

    private RewardedVideoAd rewardedAd;
    private boolean loaded;

    @Override
    public void init(Context context, AdRegistry.AdConfig.AdConfigItem config) {
        super.init(context, config);
        // Must run before load, show, destroy, resume or pause, since all of them use this object.
        rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
    }

    @Override
    public void load(final AdCallbacks.LoadCallback loadCallback, boolean reload) {
        try {
            // Cleared at the start so isLoaded is false while a request is pending.
            loaded = false;
            SdkLog.log("Video#dfp start...");
            // Only the loaded and failed-to-load events act during loading; the other callbacks
            // are empty.
            rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    loaded = true;
                    loadCallback.onAdLoadSuccess(Video.this);
                }

                @Override
                public void onRewardedVideoAdOpened() {

                }

                @Override
                public void onRewardedVideoStarted() {

                }

                @Override
                public void onRewardedVideoAdClosed() {

                }

                @Override
                public void onRewarded(RewardItem rewardItem) {

                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    loadCallback.onAdLoadFails(Video.this);
                    loaded = false;
                }

                @Override
                public void onRewardedVideoCompleted() {

                }
            });
            // Consent extras are attached only for EEA users with an extras bundle. The placement
            // id is passed with each request rather than set once.
            Bundle bundle = Consent.getExtras();
            if (Consent.isEea() && bundle != null) {
                SdkLog.log("Video#dfp EEA load");
                rewardedAd.loadAd(config.placementId, new PublisherAdRequest.Builder()
                        .addNetworkExtrasBundle(MediationRewardedVideoAdAdapter.class, bundle)
                        .build());
            } else {
                rewardedAd.loadAd(config.placementId, new PublisherAdRequest.Builder().build());
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show(final AdCallbacks.ShowCallback showCallback) {
        // Checks the SDK's own loaded state rather than the field. If nothing is loaded, no
        // listener is set and nothing is shown.
        if (rewardedAd.isLoaded()) {
            rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    showCallback.onAdShow();
                }

                @Override
                public void onRewardedVideoStarted() {

                }

                @Override
                public void onRewardedVideoAdClosed() {
                    showCallback.onAdClosed();
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    // Each reward is passed on with false as the argument.
                    showCallback.onAdReward(false);
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    // Leaving the app is reported as a click.
                    showCallback.onAdClicked();
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    showCallback.onAdShowFails();
                }

                @Override
                public void onRewardedVideoCompleted() {

                }
            });
            rewardedAd.show();
        }
        // Cleared whether or not an ad was shown, so each load serves at most one show.
        loaded = false;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void destroy() {
        // destroy and pause use the context stored at init; resume uses the activity it is given.
        rewardedAd.destroy(context);
    }

    @Override
    public void resume(Activity activity) {
        rewardedAd.resume(activity);
    }

    @Override
    public void pause() {
        rewardedAd.pause(context);
    }

    @Override
    public void onActivityResult(int req, int resp, Intent intent) {
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }
}
