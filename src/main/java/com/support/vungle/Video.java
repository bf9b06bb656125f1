/*
 * Adapts the Vungle SDK to the app's rewarded-video contract using the same create, load, isLoaded
 * and show flow as the interstitial adapter, on the same Placements.placementId. create passes the
 * configured appId and current activity to VungleManager. load and show store their listeners in
 * fields that the two SDK callback objects read when Vungle reports back. Unlike the interstitial,
 * a completed play also reports a reward. The activity-lifecycle hooks are empty, and destroy only
 * logs.
 */
package com.support.vungle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.support.google.AdRegistry.AdConfig.AdConfigItem;
import com.support.google.ads.AdCallbacks.LoadCallback;
import com.support.google.ads.AdCallbacks.ShowCallback;
import com.support.google.ads.BaseVideoAd;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

public class Video extends BaseVideoAd {
    /**
     * Set by create but not read elsewhere; setActivity does not update it.
     */
    private Activity activity = null;
    private LoadCallback loadListener = null;
    private ShowCallback showListener = null;

    @Override
    public void create(Context context, AdConfigItem config) {
        Log.d("Vungle-Video", "Vungle reward video ad created");
        super.create(context, config);
        // Without a config or extras, the SDK is not initialised here and only a log line is
        // written.
        if (config != null && config.extras != null) {

            activity = SdkEnv.getActivity();
            String appId = config.extras.optString("appId");

            VungleManager.getInstance().init(activity, appId);

        } else {
            SdkLog.log("Vungle Ads initialized failed");
            return;
        }
    }

    @Override
    public void load(LoadCallback loadListener, boolean reload) {
        // The listener must be set before loadAd so that loadCallback can forward the result to
        // it.
        this.loadListener = loadListener;
        // Unlike the interstitial adapter, there is no try/catch here, so an exception from loadAd
        // reaches the caller.
        Vungle.loadAd(Placements.placementId, loadCallback);
    }

    @Override
    public boolean isLoaded() {
        // Returns false until the SDK is initialised, without asking about the placement.
        return Vungle.isInitialized() && Vungle.canPlayAd(Placements.placementId);
    }

    @Override
    public void setActivity(Activity activity) {

    }

    @Override
    public void show(ShowCallback showListener) {
        this.showListener = showListener;
        // If the placement is not ready, show fails immediately through the listener instead of
        // calling playAd.
        if (Vungle.canPlayAd(Placements.placementId)) {
            Vungle.playAd(Placements.placementId, null, playCallback);
        } else {
            if (this.showListener != null) {
                this.showListener.onAdShowFails();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void destroy() {
        SdkLog.log("Video#vungle destroy");
    }


    private LoadAdCallback loadCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String placementId) {
            Log.d("Vungle-Video", "onAdLoad() : " + placementId);
            if (loadListener != null) {
                loadListener.onAdLoadSuccess(Video.this);
            }
        }

        @Override
        public void onError(String placementId, Throwable reason) {
            Log.d("Vungle-Video", "onError: " + placementId + ", message : " + reason.getMessage());
            if (loadListener != null) {
                loadListener.onAdLoadFails(Video.this);
            }
        }
    };

    private PlayAdCallback playCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String placementId) {
            Log.d("Vungle-Video", "onAdStart : " + placementId);
            if (showListener != null) {
                showListener.onAdShow();
            }
        }

        @Override
        public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
            Log.d("Vungle-Video", "OnAdEnd");
            // Within onAdEnd, the order of events is click, then reward, then close. For example,
            // a play watched to the end with the call-to-action tapped produces onAdClicked,
            // onAdReward(false) and onAdClosed in that order.
            if (isCTAClicked && showListener != null) {
                showListener.onAdClicked();
            }
            // The reward depends only on the SDK's completed flag; a skipped video still closes
            // but is not rewarded.
            if (completed && showListener != null) {
                showListener.onAdReward(false);
            }
            if (showListener != null) {
                showListener.onAdClosed();
            }
        }

        @Override
        public void onError(String placementId, Throwable reason) {
            String msg = null;
            // The throwable's message is used only if VungleManager confirms it has one; otherwise
            // "no-reason" is logged.
            if (VungleManager.getInstance().hasMessage(reason)) {
                msg = reason.getMessage();
            } else {
                msg = "no-reason";
            }
            Log.d("Vungle-Video", "OnAdShowFailed,reason: " + msg);
            if (showListener != null) {
                showListener.onAdShowFails();
            }
        }
    };
}
