/*
 * Adapts Unity Ads rewarded video to BaseVideoAd for one configured placement. initialize reads a
 * gameId from the item's extras and then either starts the Unity SDK with a listener or adds that
 * listener to an SDK that is already running. The listener ignores events for other placements
 * (the id comparison is case-insensitive) and forwards the rest to the load and show callbacks
 * most recently set by load and show. Readiness is always asked of the SDK rather than stored
 * here.
 */
package com.support.unity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.support.google.AdRegistry;
import com.support.google.ads.AdCallbacks;
import com.support.google.ads.BaseVideoAd;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public class Video extends BaseVideoAd {
    /**
     * Replaced on each load call. The listener sends readiness and error events for this placement
     * to it, so a ready event after load completes a pending load.
     */
    private AdCallbacks.LoadCallback loadListener = null;
    /**
     * Set by show. The listener uses it to report start, click, reward and close for this
     * placement.
     */
    private AdCallbacks.ShowCallback showListener = null;

    private String gameId;

    @Override
    public void initialize(Context context, final AdRegistry.AdConfig.AdConfigItem item) {
        super.initialize(context, item);
        if (item == null
                || item.extras == null) {
            // Without an item or its extras, initialize returns before any listener is registered,
            // so this instance never receives callbacks.
            SdkLog.log("Unity Ads initialized failed");
            return;
        }
        gameId = item.extras.optString("gameId");
        // An empty gameId also stops before registration, which leaves load and show to rely only
        // on the SDK's readiness checks.
        if (gameId == null || "".equals(gameId)) {
            SdkLog.log("Unity Ads initialized failed, gameId is empty");
            return;
        }

        // Every instance registers its own listener, so each placement hears its own callbacks.
        IUnityAdsExtendedListener listener = new IUnityAdsExtendedListener() {
            @Override
            public void onUnityAdsClick(String placementId) {
                // Clicks on other placements are ignored, as are all clicks before show has set a
                // callback.
                if (placementId != null && placementId.equalsIgnoreCase(item.placementId) && showListener != null) {
                    showListener.onAdClicked();
                }
            }

            @Override
            public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {

            }

            @Override
            public void onUnityAdsReady(String placementId) {
                SdkLog.log("Video#unity ok " + placementId);
                // Before the first load there is no callback, so an early ready event is only
                // logged.
                if (placementId != null && placementId.equalsIgnoreCase(item.placementId) && loadListener != null) {
                    loadListener.onAdLoadSuccess(Video.this);
                }
            }

            @Override
            public void onUnityAdsStart(String placementId) {
                if (showListener != null
                        && placementId != null
                        && placementId.equalsIgnoreCase(item.placementId)) {
                    showListener.onAdShow();
                }
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                // Only COMPLETED grants a reward, and onAdClosed follows every finish of this
                // placement.
                if (showListener != null && placementId != null && placementId.equalsIgnoreCase(item.placementId)) {
                    if (finishState.equals(UnityAds.FinishState.COMPLETED)) {
                        showListener.onAdReward(false);
                    }
                    // Runs after the optional reward for every finish state, including skipped and
                    // errored.
                    showListener.onAdClosed();
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String placementId) {
                SdkLog.log("Video#unity error  placementId " + placementId + " error " + unityAdsError);
                // Errors go only to the load callback. A pending show callback is not told.
                if (placementId != null && placementId.equalsIgnoreCase(item.placementId) && loadListener != null) {
                    loadListener.onAdLoadFails(Video.this);
                }
            }
        };
        // The SDK is initialised once per process. Later instances only add their own listener, so
        // several placements can share it.
        if (UnityAds.isInitialized()) {
            SdkLog.log("UnityAds already initialized");
            UnityAds.addListener(listener);
        } else {
            // The context must be an Activity or this cast throws.
            UnityAds.initialize((Activity) context, gameId, listener);
            SdkLog.log("Video#unity start");
        }
    }

    @Override
    public void load(AdCallbacks.LoadCallback callback, boolean reload) {
        loadListener = callback;
        // If the placement is already ready, success is reported at once. Otherwise
        // onUnityAdsReady answers later. The reload flag is not used.
        if (UnityAds.isReady(adItem.placementId)) {
            callback.onAdLoadSuccess(this);
        }
    }

    @Override
    public void show(AdCallbacks.ShowCallback showListener) {
        this.showListener = showListener;
        // Showing uses the current Activity from SdkEnv, not the context that was given to
        // initialize.
        Activity activity = SdkEnv.getActivity();
        if (UnityAds.isReady(adItem.placementId)
                && activity != null) {
            UnityAds.show(activity, adItem.placementId);
        } else {
            // Failure is reported synchronously when the placement is not ready or no Activity
            // exists.
            if (showListener != null) {
                showListener.onAdShowFails();
            }
        }
    }

    @Override
    public boolean isReady() {
        return UnityAds.isReady(adItem.placementId);
    }

    /**
     * This hook and the lifecycle hooks below are empty, so nothing is forwarded to Unity Ads from
     * here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onClose() {

    }
}
