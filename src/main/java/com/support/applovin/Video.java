/*
 * Rewarded-video adapter for AppLovin, built around one incentivized interstitial. create makes an
 * SDK instance from the config key and builds the interstitial, and loadAd preloads it. showAd
 * plays it on SdkEnv's current Activity, mapping reward, display, hide and click events onto the
 * ShowCallback. create must run before loadAd, showAd and isReady, which all use interstitial; the
 * lifecycle hooks and destroy do nothing.
 */
package com.support.applovin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.support.google.AdRegistry.AdConfig.AdConfigItem;
import com.support.google.ads.AdCallbacks;
import com.support.google.ads.BaseVideoAd;

import java.util.Map;

public class Video extends BaseVideoAd {
	/**
	 * Created once in create; the preloaded ad stays inside it, so no AppLovinAd is stored here.
	 */
	private AppLovinIncentivizedInterstitial interstitial;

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
	}

	@Override
	public void create(Context context, AdConfigItem config) {
		super.create(context, config);
		AppLovinSdk sdk = AppLovinSdk.getInstance(config.key,
				new AppLovinSdkSettings(), context);
		sdk.initializeSdk();
		interstitial = AppLovinIncentivizedInterstitial.create(sdk);
	}
	
	@Override
	public void loadAd(final AdCallbacks.LoadCallback loadCallback, boolean reload) {
		SdkLog.log("Video#lovin start...");
		// The reload flag is not used, and the received ad is only logged; readiness is later read
		// back from the interstitial.
		interstitial.preload(new AppLovinAdLoadListener() {

			@Override
			public void adReceived(AppLovinAd ad) {
				SdkLog.log("Video#lovin loaded");
				loadCallback.onAdLoadSuccess(Video.this);
			}

			@Override
			public void failedToReceiveAd(int errorCode) {
				SdkLog.log("Video#lovin fails " + errorCode);
				loadCallback.onAdLoadFails(Video.this);
			}
		});
	}

	@Override
	public void showAd(final AdCallbacks.ShowCallback showCallback) {
		Activity activity = SdkEnv.getActivity();
		if (activity != null) {
			// Declined and rejected rewards pass true, verified and over-quota rewards pass false,
			// and a failed validation request reports nothing.
			interstitial.show(activity, new AppLovinAdRewardListener() {
				@Override
				public void userDeclinedToViewAd(AppLovinAd ad) {
					showCallback.onAdReward(true);
				}

				@Override
				public void userRewardVerified(AppLovinAd ad, Map response) {
					showCallback.onAdReward(false);
				}

				@Override
				public void userOverQuota(AppLovinAd ad, Map response) {
					showCallback.onAdReward(false);
				}

				@Override
				public void userRewardRejected(AppLovinAd ad, Map response) {
					showCallback.onAdReward(true);
				}

				@Override
				public void validationRequestFailed(AppLovinAd ad, int responseCode) {
				}
			}, null, new AppLovinAdDisplayListener() {
				@Override
				public void adDisplayed(AppLovinAd ad) {
					showCallback.onAdShow();
				}

				@Override
				public void adHidden(AppLovinAd ad) {
					showCallback.onAdClosed();
				}
			}, new AppLovinAdClickListener() {
				@Override
				public void adClicked(AppLovinAd ad) {
					showCallback.onAdClicked();
				}
			});
		} else {
			// Without a current Activity nothing is shown, and the failure is reported at once.
			showCallback.onAdShowFails();
		}
	}

	@Override
	public boolean isReady() {
		// Both conditions must hold, so a preloaded ad still counts as not ready while no Activity
		// is current.
		return interstitial.isAdReadyToDisplay()
				&& SdkEnv.getActivity() != null;
	}
}
