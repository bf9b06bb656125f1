/*
 * Interstitial adapter for Chartboost in which one delegate object turns SDK events into calls on
 * whichever load and show callbacks were stored last. create reads the placement from the config
 * key and the app id and signature from its extras, calls Chartboost.onStart on the current
 * Activity, and hands the delegate and placement to ChartboostManager. loadAd and showAd only
 * store a callback and call the matching Chartboost method. The Activity lifecycle hooks forward
 * to Chartboost using SdkEnv's current Activity, not their argument.
 */
package com.support.chartboost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.support.google.AdRegistry.AdConfig.AdConfigItem;
import com.support.google.ads.AdCallbacks;
import com.support.google.ads.BaseVideoAd;

public class Full extends BaseVideoAd{

	/**
	 * The Activity that is current at create time, passed to ChartboostManager.init.
	 */
	private Activity activity;
	private ChartboostManager chartboostManager;
	private String appId;
    private String appSignature;
    /**
     * Taken from config.key and used as the Chartboost location for caching, showing and
     * readiness.
     */
    private String placement;
    

    public Full() {
	}

	@Override
	public void create(Context context, AdConfigItem config) {
		Log.d("Chartboost-Full", "Chartboost full ad created");
		super.create(context, config);
		this.activity = SdkEnv.getActivity();
		// All three must be present; otherwise nothing is set up and placement stays null.
		if(config != null && config.key != null && config.extras != null) {
			this.placement = config.key;
			this.appId = config.extras.optString("appId");
			this.appSignature = config.extras.optString("appSignature");
			chartboostManager = ChartboostManager.getInstance();
			chartboostManager.init(activity, false, appId, appSignature);
	        Chartboost.onStart(SdkEnv.getActivity());
			chartboostManager.setInterstitialDelegate(delegate, placement);
		} else {
			SdkLog.log("Chartboost placement not valid.");
		}
	}

	@Override
	public void onResume(Activity activity) {
		Chartboost.onResume(SdkEnv.getActivity());
	}

	/**
	 * Does nothing; Chartboost.onStart is called once from create instead.
	 */
	@Override
	public void onStart() {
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
	}
	
	/**
	 * Each callback null-checks its listener, which stays null until loadAd or showAd stores one.
	 * The should methods return true to allow interstitial requests and displays, and false to
	 * refuse MoreApps.
	 */
	private final ChartboostDelegate delegate = new ChartboostDelegate() {

        /**
         * Called after a Full has been cached and is available to show
         */
        @Override
        public void didCacheInterstitial(String location) {
        	Log.d("Chartboost-Full", "Chartboost  Interstitial loaded ");
        	if(loadListener != null) {
        		loadListener.onAdLoadSuccess(Full.this);
        	}
        }

        /**
         * Called after a Full has been displayed on the screen
         */
        @Override
        public void didDisplayInterstitial(String location) {
        	if(showListener != null) {
        		showListener.onAdShow();
        	}
        }

        /**
         * Called after a Full has failed to load
         */
        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
        	Log.d("Chartboost-Full", "Chartboost failed to load Interstitial " + error.name());
        	if(loadListener != null) {
        		loadListener.onAdLoadFails(Full.this);
        	}
        }

        /**
         * Called after a Full has been dismissed.
         */
        @Override
        public void didDismissInterstitial(String location) {
        	//Will not be used
        }

        /**
         * Called after a Full has been closed.
         */
        @Override
        public void didCloseInterstitial(String location) {
        	// Closing, not dismissal, is what reports onAdClosed.
        	if(showListener != null) {
        		showListener.onAdClosed();
        	}
        }

        /**
         * Called after a Full has been clicked.
         */
        @Override
        public void didClickInterstitial(String location) {
        	if(showListener != null) {
        		showListener.onAdClicked();
        	}
        }

        /**
         * Called before a Full will be displayed on the screen.
         */
        public boolean shouldDisplayInterstitial(String location) {
        	return true;
        }

        /**
         * Called before a Full has been requested
         */
        public boolean shouldRequestInterstitial(String location) {
        	return true;
        }
        
        /**
         * Called before a  MoreApps has been requested
         */
        public boolean shouldRequestMoreApps(String location) {
        	//Will not be used
        	return false;
        }
        public boolean shouldDisplayMoreApps(String location) {
        	//Will not be used
        	return false;
        }
        
        /**
         * Called after interstitial failed to record a click
         */
        public void didFailToRecordClick(String uri, CBError.CBClickError error) {
        }
    };
    
    /**
     * Read by the delegate when an event arrives, so a second loadAd or showAd before the first
     * completes sends both results to the newer callback.
     */
    private AdCallbacks.LoadCallback loadListener = null;
    private AdCallbacks.ShowCallback showListener = null;
    
    @Override
    public void loadAd(final AdCallbacks.LoadCallback loadCallback, boolean reload) {
    	loadListener = loadCallback;
    	try {
    		// Success or failure normally comes back through the delegate; only an exception
    		// thrown here is reported at once.
    		Chartboost.cacheInterstitial(placement);
    	} catch (Exception e) {
    		e.printStackTrace();
    		loadCallback.onAdLoadFails(this);
    	}
    }
	@Override
	public void showAd(final AdCallbacks.ShowCallback showCallback) {
		showListener = showCallback;
		// Showing goes ahead only when Chartboost reports a cached interstitial for this
		// placement; the display itself is reported by didDisplayInterstitial.
		if(Chartboost.hasInterstitial(placement)) {
			Chartboost.showInterstitial(placement);
		} else {
			SdkLog.log("Chartboost full " + placement + " not ready");
			if(showCallback != null) {
        		showCallback.onAdShowFails();
        	}
		}
	}

	@Override
	public boolean isReady() {
		// Asks Chartboost directly rather than tracking load callbacks, so it reflects the SDK's
		// cache for placement.
		return Chartboost.hasInterstitial(placement);
	}
}
