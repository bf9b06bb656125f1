/*
 * Rewarded-video adapter for AdColony. create stores the config item, and loadAd requests an
 * interstitial for its zone with both dialogs disabled and keeps the filled ad. showAd registers a
 * global reward listener plus a per-ad listener before showing it, so reward, open, click, close,
 * expiry and failure events all reach the ShowCallback passed to showAd. create must precede
 * loadAd, which reads placement, and a successful load must precede showAd.
 */
package com.support.adcolony;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.android.common.SdkLog;
import com.support.google.AdRegistry.AdConfig.AdConfigItem;
import com.support.google.ads.AdCallbacks;
import com.support.google.ads.BaseVideoAd;

public class Video extends BaseVideoAd {
	public Video() {
	}

	@Override
	public void onResume(Activity activity) {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void destroy() {
		if (ad != null) {
			ad.destroy();
			ad = null;
		}
		AdColony.b();
	}

	/**
	 * Latest filled ad; it is null until the first fill and after destroy, which isReady relies
	 * on.
	 */
	private AdColonyInterstitial ad;
	/**
	 * Config item saved by create; loadAd takes its placementId as the zone id.
	 */
	private AdConfigItem placement;
	
	@Override
	public void create(Context context, AdConfigItem config) {
		super.create(context, config);
		placement = config;
	}

	@Override
	public void loadAd(final AdCallbacks.LoadCallback loadCallback, boolean reload) {
		AdColonyAdOptions options =
				new AdColonyAdOptions().enableConfirmationDialog(false).enableResultsDialog(false);
		// The reload flag is not used; success or failure is reported only through this listener.
		AdColony.requestInterstitial(placement.placementId,
				new AdColonyInterstitialListener() {
			
			@Override
			public void onRequestNotFilled(AdColonyZone zone) {
				SdkLog.log("Video#ac fails " + "zone: " + zone.getZoneID() + " valid "
						+ zone.isValid());
				loadCallback.onAdLoadFails(Video.this);
			}
			
			@Override
			public void onRequestFilled(AdColonyInterstitial newAd) {
				SdkLog.log("Video#ac success");
				// The ad is stored before success is reported, so the caller may show it from
				// inside the callback.
				if (ad != null) {
					ad.destroy();
				}
				ad = newAd;
				loadCallback.onAdLoadSuccess(Video.this);
			}
		}, options);
		SdkLog.log("Video#ac start...");
	}

	@Override
	public void showAd(final AdCallbacks.ShowCallback showCallback) {
		// The reward listener is set on AdColony itself rather than on the ad, so it is set again
		// on each show to reach the current callback.
		AdColony.setRewardListener(new AdColonyRewardListener() {
			public void onReward(AdColonyReward reward) {
				SdkLog.log("Video#ac reward");
				// The flag passed is the inverse of reward.success().
				showCallback.onAdReward(!reward.success());
			}
		});
		ad.setListener(new AdColonyInterstitialListener() {

			@Override
			public void onRequestNotFilled(AdColonyZone zone) {
				showCallback.onAdShowFails();
			}

			@Override
			public void onRequestFilled(AdColonyInterstitial interstitial) {

			}

			@Override
			public void onOpened(AdColonyInterstitial interstitial) {
				showCallback.onAdShow();
			}

			@Override
			public void onExpiring(AdColonyInterstitial interstitial) {
				// Expiry is reported as a show failure, like a request that is not filled.
				showCallback.onAdShowFails();
			}

			@Override
			public void onClosed(AdColonyInterstitial interstitial) {
				showCallback.onAdClosed();
			}

			@Override
			public void onClicked(AdColonyInterstitial interstitial) {
				showCallback.onAdClicked();
			}
		});
		try {
			ad.show();
		} catch (Exception e) {
			e.printStackTrace();
			showCallback.onAdShowFails();
		}
	}

	@Override
	public boolean isReady() {
		return ad != null && !ad.isExpired();
	}
}
