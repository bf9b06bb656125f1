/*
 * Wraps one DFP NativeExpressAdView. The constructor fixes its size and ad unit; load attaches a
 * listener that turns the view's load, impression and leave-app events into calls on the owning
 * adapter and the load callback, then requests an ad. getView returns the same view whether or not
 * it has loaded.
 */
package com.support.dfp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.common.SdkLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.support.google.AdRegistry;
import com.support.google.ads.AdCallbacks;
import com.support.google.ads.InterstitialAdapter;
import com.support.google.ads.NativeAdHolder;

/** A DFP native express ad: a NativeExpressAdView sized by the config item (full width by default). */
public class ExpressNativeAd extends NativeAdHolder {
    private final NativeExpressAdView adView;

    public ExpressNativeAd(String placementId, Context context, AdRegistry.NativeConfig.NativeConfigItem config) {
        adView = new NativeExpressAdView(context);
        // A width or height of 0 or less falls back to full width or auto height: width 320 and
        // height 0 give an ad 320 wide with auto height.
        adView.setAdSize(new AdSize(config.width > 0 ? config.width : AdSize.FULL_WIDTH,
                config.height > 0 ? config.height : AdSize.AUTO_HEIGHT));
        adView.setAdUnitId(placementId);
    }

    @Override
    public void load(final InterstitialAdapter owner, final AdCallbacks.LoadCallback callback) {
        // Each load replaces the previous listener, so only the latest owner and callback hear
        // later events.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                SdkLog.log("Native#dfp error: " + errorCode);
                callback.onAdLoadFails(owner);
            }

            @Override
            public void onAdLoaded() {
                SdkLog.log("Native#dfp ok");
                callback.onAdLoadSuccess(owner);
            }

            @Override
            public void onAdImpression() {
                owner.reportImpression();
            }

            @Override
            public void onAdLeftApplication() {
                // Leaving the app after a tap is reported as the click.
                owner.reportClicked();
            }
        });
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
        Bundle extras = Consent.getExtras();
        // Non-personalized extras are attached only for EEA locales; all others get a plain
        // request.
        if (Consent.isEea() && extras != null) {
            builder.addNetworkExtrasBundle(MediationBannerAdapter.class, extras);
        }
        adView.loadAd(builder.build());
    }

    @Override
    public View getView() {
        return adView;
    }
}
