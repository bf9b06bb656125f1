/*
 * Rewarded-video adapter for Chartboost. create reads the placement and credentials from the
 * config item, calls Chartboost.onStart, and hands one delegate to ChartboostManager. That
 * delegate forwards cache, display, click and dismiss events to the load and show callbacks stored
 * by loadAd and showAd. A completion only sets the rewarded flag; the reward is reported when the
 * video is dismissed, just before the close. Unlike the interstitial adapter, onStart and destroy
 * also forward to Chartboost.
 */
package com.support.chartboost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.support.google.AdRegistry.AdConfig.AdConfigItem;
import com.support.google.ads.AdCallbacks;
import com.support.google.ads.BaseVideoAd;

public class Video extends BaseVideoAd {

	private Activity activity;
	/**
	 * Set by didCompleteRewardedVideo and cleared at each loadAd and showAd, so a completion from
	 * an earlier show never carries over.
	 */
	private boolean rewarded;
	private ChartboostManager chartboostManager;
	private String appId;
    private String appSignature;
    /**
     * Chartboost location taken from config.key; it stays null if create finds the config
     * incomplete.
     */
    private String placement;
    

    public Video() {
	}

	@Override
	public void create(Context context, AdConfigItem config) {
		SdkLog.log("Chartboost reward video ad created");
		super.create(context, config);
		this.activity = SdkEnv.getActivity();
		if(config != null && config.key != null && config.extras != null) {
			this.placement = config.key;
			this.appId = config.extras.optString("appId");
			this.appSignature = config.extras.optString("appSignature");
			SdkLog.log("appId: " + appId);
			chartboostManager = ChartboostManager.getInstance();
			chartboostManager.init(activity, false, appId, appSignature);
	        Chartboost.onStart(SdkEnv.getActivity());
			chartboostManager.setRewardedVideoDelegate(delegate, placement);
		} else {
			SdkLog.log("Chartboost placement not valid.");
		}
	}

	@Override
	public void onResume(Activity activity) {
		Chartboost.onResume(SdkEnv.getActivity());
	}

	@Override
	public void onStart() {
		Chartboost.onStart(SdkEnv.getActivity());
	}

	@Override
	public void onStop() {
		Chartboost.onStop(SdkEnv.getActivity());
	}

	@Override
	public void onPause() {
		Chartboost.onPause(SdkEnv.getActivity());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void destroy() {
		Chartboost.onDestroy(SdkEnv.getActivity());
	}
	
	private final ChartboostDelegate delegate = new ChartboostDelegate() {
		
        @Override
        public void didDisplayRewardedVideo(String location) {
        	SdkLog.log("didDisplayRewardedVideo for " + location);
        	if(showListener != null) {
        		showListener.onAdShow();
        	}
        }

        
        @Override
        public void willDisplayVideo(String location) {
        	//Will not be used
        }

        /**
         * Called after a video has been loaded
         */
        @Override
        public void didCacheRewardedVideo(String location) {
        	SdkLog.log("didCacheRewardedVideo for " + location);
        	if(loadListener != null) {
        		loadListener.onAdLoadSuccess(Video.this);
        	}
        }

        /**
         * Called after a video has completed and the user should be rewarded
         */
        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
        	SdkLog.log("didCompleteRewardedVideo for " + location);
        	// The reward amount is not used; only the flag is kept, for didDismissRewardedVideo.
        	rewarded = true;
        }
        
        /**
         * Called after a rewarded video impression has been clicked
         */
        @Override
        public void didClickRewardedVideo(String location) {
        	SdkLog.log("didClickRewardedVideo for " + location);
        	if(showListener != null) {
        		showListener.onAdClicked();
        	}
        }
        
        /**
         * Called after a rewarded video impression has been closed
         */
        @Override
        public void didCloseRewardedVideo(String location) {
        	// Closing is left to didDismissRewardedVideo, which reports both the reward and the
        	// close.
        	SdkLog.log("didCloseRewardedVideo for " + location);
        	//Will not be used
        }

        /**
         * Called after a rewarded video impression has been dismissed
         */
        @Override
        public void didDismissRewardedVideo(String location) {
        	SdkLog.log("didDismissRewardedVideo for " + location);
        	if(showListener != null) {
        		// Example: a completion followed by dismissal gives onAdReward(false) then
        		// onAdClosed; dismissal without completion gives only onAdClosed.
        		if(rewarded) {
        			showListener.onAdReward(false);
        		}
        		showListener.onAdClosed();
        	}
        }
        
        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
        	SdkLog.log("didFailToLoadRewardedVideo for " + location + ", error: " + error.name());
        	if(loadListener != null) {
        		loadListener.onAdLoadFails(Video.this);
        	}
        }
        
        /**
         * Called before a video will displayed on the screen
         */
        public boolean shouldDisplayRewardedVideo(String location) {
        	// Returning true lets Chartboost display the cached video when showRewardedVideo is
        	// called.
        	return true;
        }
    };
    
    /**
     * Read by the delegate when an event arrives, so they hold the callbacks from the latest
     * loadAd and showAd.
     */
    private AdCallbacks.LoadCallback loadListener = null;
    private AdCallbacks.ShowCallback showListener = null;
    
    @Override
    public void loadAd(final AdCallbacks.LoadCallback loadCallback, boolean reload) {
    	SdkLog.log("Load chartboost video");
    	rewarded = false;
    	loadListener = loadCallback;
    	try {
			// The outcome normally arrives through didCacheRewardedVideo or
			// didFailToLoadRewardedVideo; only an exception thrown here fails the load at once.
			Chartboost.cacheRewardedVideo(placement);
    	} catch (Exception e) {
			e.printStackTrace();
			loadCallback.onAdLoadFails(this);
		}
    }
	@Override
	public void showAd(final AdCallbacks.ShowCallback showCallback) {
		SdkLog.log("show chartboost video");
		// Clearing again here means only a completion during this show is rewarded.
		rewarded = false;
		showListener = showCallback;
		// Without a cached video for placement, the show fails at once and nothing is played.
		if(Chartboost.hasRewardedVideo(placement)) {
			Chartboost.showRewardedVideo(placement); 
		} else {
			SdkLog.log("Chartboost video " + placement + " not ready");
			if(showCallback != null) {
        		showCallback.onAdShowFails();
        	}
		}
	}

	@Override
	public boolean isReady() {
		// Reads Chartboost's cache for placement directly; the log line is written whatever the
		// result.
		boolean ret = Chartboost.hasRewardedVideo(placement);
		SdkLog.log("Chartboost video available");
		return ret;
	}
}
