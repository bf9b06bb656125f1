/*
 * Wraps a PublisherInterstitialAd as a full-screen adapter. init must run first, because it
 * creates the ad object and sets the ad unit id that load and show use. load installs a listener
 * that tracks load success and records the load time. show swaps in a second listener that
 * forwards display events to the show callback. isLoaded is true only after a successful load that
 * has not been shown and has not expired.
 */
package com.support.dfp;

import android.content.Context;
import android.os.Bundle;

import com.android.common.SdkLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.support.google.AdRegistry;
import com.support.google.ads.AdCallbacks;
import com.support.google.ads.InterstitialAdapter;

public class Full extends InterstitialAdapter {

    private PublisherInterstitialAd interstitialAd;
    private boolean loaded;

    @Override
    public void init(Context context, AdRegistry.AdConfig.AdConfigItem config) {
        super.init(context, config);
        interstitialAd = new PublisherInterstitialAd(context);
        interstitialAd.setAdUnitId(config.placementId);
    }

    @Override
    public void load(final AdCallbacks.LoadCallback loadCallback, boolean reload) {
        try {
            loaded = false;
            // This listener serves only the load phase; show replaces it.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    SdkLog.log("Full#dfp error: " + errorCode);
                    loaded = false;
                    loadCallback.onAdLoadFails(Full.this);
                }

                @Override
                public void onAdLoaded() {
                    loaded = true;
                    SdkLog.log("Full#dfp ok");
                    loadCallback.onAdLoadSuccess(Full.this);
                    recordLoadTime();
                }
            });
            Bundle bundle = Consent.getExtras();
            // Consent extras are attached only for EEA users when an extras bundle exists;
            // otherwise a plain request is made.
            if (Consent.isEea() && bundle != null) {
                SdkLog.log("Full#dfp EEA load");
                interstitialAd.loadAd(new PublisherAdRequest.Builder()
                        .addNetworkExtrasBundle(MediationInterstitialAdapter.class, bundle)
                        .build());
            } else {
                interstitialAd.loadAd(new PublisherAdRequest.Builder().build());
            }
        } catch (Exception | Error e) {
            // Error is caught too, and any failure while starting the request is reported to the
            // load callback.
            e.printStackTrace();
            loadCallback.onAdLoadFails(Full.this);
        }
    }

    @Override
    public void show(final AdCallbacks.ShowCallback showCallback) {
        // Setting a new listener drops the load listener, so events after show reach only
        // showCallback.
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdOpened() {
                showCallback.onAdShow();
            }

            @Override
            public void onAdClicked() {

            }

            // Clicks are reported when the user leaves the app; onAdClicked does nothing.
            @Override
            public void onAdLeftApplication() {
                showCallback.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                showCallback.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                showCallback.onAdShowFails();
            }
        });
        // The ad is marked used before it is displayed, so isLoaded stays false until the next
        // successful load.
        loaded = false;
        interstitialAd.show();

    }

    @Override
    public boolean isLoaded() {
        return loaded && !isExpired();
    }
}
