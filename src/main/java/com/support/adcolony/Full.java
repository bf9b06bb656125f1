/*
 * Wraps an AdColony interstitial as an InterstitialAdapter. loadAd requests an ad for the
 * configured zone and keeps the filled AdColonyInterstitial in the ad field. showAd attaches a
 * listener that turns that ad's display events into ShowCallback calls, then shows it. isReady and
 * destroy read and release the same field. showAd expects a filled ad from a successful loadAd,
 * and the Activity lifecycle hooks do nothing.
 */
package com.support.adcolony;

import android.app.Activity;
import android.content.Intent;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.android.common.SdkLog;
import com.support.google.ads.AdCallbacks;
import com.support.google.ads.InterstitialAdapter;

public class Full extends InterstitialAdapter {
    public Full() {}
    
    /**
     * Holds the latest filled interstitial; it is null before the first fill and after destroy,
     * which is what makes isReady false.
     */
    private AdColonyInterstitial ad;
    
    @Override
    public void onResume(Activity activity) {}
		@Override
		public void onStart() {}
		@Override
		public void onStop() {}
		@Override
		public void onPause() {}
	
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {}
		@Override
		public void destroy() {
			if (ad != null) {
				ad.destroy();
				ad = null;
			}
			AdColony.b();
		}
    
		@Override
		public void loadAd(final AdCallbacks.LoadCallback loadCallback,
				boolean reload) {
			// Unlike the rewarded Video adapter, both dialogs are enabled here; the reload flag is
			// not used.
			AdColonyAdOptions options = new AdColonyAdOptions().enableConfirmationDialog(true).enableResultsDialog(true);
			// the zone comes from the config item kept by the base class
			AdColony.requestInterstitial(config.placementId, new AdColonyInterstitialListener() {
				
				@Override
				public void onRequestFilled(AdColonyInterstitial newAd) {
					SdkLog.log("Full#ac success");
					// A new fill releases the previously held ad before replacing it, so only one
					// ad is kept at a time.
					if(ad != null) {
						ad.destroy();
					}
					ad = newAd;
					loadCallback.onAdLoadSuccess(Full.this);
				}
				
				@Override
				public void onRequestNotFilled(AdColonyZone zone) {
					SdkLog.log("Full#ac fails " + 
							"zone " + zone.getZoneID() +
							" valid " + zone.isValid());
					loadCallback.onAdLoadFails(Full.this);
				}
				
				
			}, options);
		}
	
		@Override
		public void showAd(final AdCallbacks.ShowCallback showCallback) {
			// Replacing the listener sends the shown ad's events to this callback; expiry counts
			// as a show failure, and onRequestFilled does nothing.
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
			// Not ready when nothing is loaded or when the held ad has expired.
			return ad != null && !ad.isExpired();
		}
}
