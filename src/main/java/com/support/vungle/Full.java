/*
 * Adapts the Vungle SDK to the app's interstitial adapter contract. create reads an appId from the
 * config extras and hands it, with the current activity, to VungleManager. load then requests the
 * ad for Placements.placementId, and show plays it only when the SDK reports it playable. Results
 * come back through two callback fields that forward to the LoadCallback and ShowCallback stored
 * by the latest load and show calls, so a newer call replaces the listener of an older one.
 */
package com.support.vungle;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.support.google.AdRegistry.AdConfig.AdConfigItem;
import com.support.google.ads.AdCallbacks.LoadCallback;
import com.support.google.ads.AdCallbacks.ShowCallback;
import com.support.google.ads.InterstitialAdapter;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

public class Full extends InterstitialAdapter {
    /**
     * Stored by create but not read anywhere else in this class.
     */
    private Activity activity = null;
    private LoadCallback loadListener = null;
    private ShowCallback showListener = null;

    @Override
    public void create(Context context, AdConfigItem config) {
        super.create(context, config);
        Log.d("Vungle-Full", "Vungle full ad created");
        // Without a config or extras, this adapter skips SDK initialisation and only logs the
        // failure.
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
        try {
            // The listener is stored before loadAd because loadCallback reads this field when the
            // SDK reports back.
            this.loadListener = loadListener;
            // Any exception from loadAd is printed and swallowed here, so the load listener gets
            // no failure callback in that case.
            Vungle.loadAd(Placements.placementId, loadCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isLoaded() {
        // canPlayAd is only consulted once the SDK reports itself initialised.
        return Vungle.isInitialized() && Vungle.canPlayAd(Placements.placementId);
    }

    @Override
    public void show(ShowCallback showListener) {
        this.showListener = showListener;
        // When no ad is playable, failure is reported at once through the listener and playAd is
        // never called.
        if (Vungle.canPlayAd(Placements.placementId)) {
            Vungle.playAd(Placements.placementId, null, playCallback);
        } else {
            if (this.showListener != null) {
                this.showListener.onAdShowFails();
            }
        }
    }

    private LoadAdCallback loadCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String placementId) {
            Log.d("Vungle-Full", "onAdLoad() : " + placementId);
            if (loadListener != null) {
                loadListener.onAdLoadSuccess(Full.this);
            }
        }

        @Override
        public void onError(String placementId, Throwable reason) {
            Log.d("Vungle-Full", "onError: " + placementId + ", message : " + reason.getMessage());
            if (loadListener != null) {
                loadListener.onAdLoadFails(Full.this);
            }
        }
    };

    private PlayAdCallback playCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String placementId) {
            Log.d("Vungle-Full", "onAdStart : " + placementId);
            if (showListener != null) {
                showListener.onAdShow();
            }
        }

        @Override
        public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
            Log.d("Vungle-Full", "OnAdEnd");
            // A clicked ad produces onAdClicked and then onAdClosed. The completed flag is
            // ignored, so interstitials grant nothing for finishing.
            if (isCTAClicked && showListener != null) {
                showListener.onAdClicked();
            }
            if (showListener != null) {
                showListener.onAdClosed();
            }
        }

        @Override
        public void onError(String placementId, Throwable reason) {
            String msg = null;
            // The message is logged only when VungleManager says the throwable has one; otherwise
            // "no-reason" stands in for the log text.
            if (VungleManager.getInstance().hasMessage(reason)) {
                msg = reason.getMessage();
            } else {
                msg = "no-reason";
            }
            Log.d("Vungle-Full", "OnAdShowFailed,reason: " + msg);
            if (showListener != null) {
                showListener.onAdShowFails();
            }
        }
    };

}
