/*
 * Wraps an Ad Manager PublisherAdView as a banner adapter. Each load destroys the previous view
 * and builds a fresh one sized from the config. It then attaches a listener that turns SDK events
 * into load callbacks and report calls, and requests an ad, adding consent extras when the user is
 * in the EEA. getView returns the current view, isLoaded reflects the latest load, and show has an
 * empty body.
 */
package com.support.dfp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.common.SdkLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.support.google.AdRegistry;
import com.support.google.ads.AdCallbacks;
import com.support.google.ads.BannerAdapter;
import com.support.google.ads.InterstitialAdapter;

public class Banner extends InterstitialAdapter implements BannerAdapter {

    /**
     * Current view, replaced on every load and null before the first one.
     */
    PublisherAdView adView;
    /**
     * Set true only by the current view's onAdLoaded.
     */
    boolean loaded;

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public void init(Context context, AdRegistry.AdConfig.AdConfigItem config) {
        super.init(context, config);
    }

    @Override
    public void load(final AdCallbacks.LoadCallback loadCallback, boolean reload) {
        // The old view is destroyed before its replacement is built. A failure here is printed and
        // does not stop the new load.
        try {
            destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The new view is not loaded until its own load succeeds.
        loaded = false;
        try {
            adView = new PublisherAdView(context);
            // A named size takes precedence. With no name, the config's width and height are used
            // only when both are non-zero; otherwise, and for unknown names, the standard banner
            // size is used.
            if (TextUtils.isEmpty(config.sizeName)) {
                if(config.width == 0 || config.height == 0) {
                    adView.setAdSizes(AdSize.BANNER);
                } else {
                    adView.setAdSizes(new AdSize(config.width, config.height));
                }
            } else {
                switch (config.sizeName) {
                    case "full":
                        adView.setAdSizes(AdSize.FULL_BANNER);
                        break;
                    case "rect":
                        adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
                        break;
                    case "large":
                        adView.setAdSizes(AdSize.LARGE_BANNER);
                        break;
                    case "smart":
                        adView.setAdSizes(AdSize.SMART_BANNER);
                        break;
                    default:
                        adView.setAdSizes(AdSize.BANNER);
                        break;
                }
            }
            adView.setAdUnitId(config.placementId);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    SdkLog.log("Banner#dfp error: " + errorCode);
                    loadCallback.onAdLoadFails(Banner.this);
                    reportLoadFailed();
                }

                @Override
                public void onAdLoaded() {
                    SdkLog.log("Banner#dfp ok");
                    loaded = true;
                    loadCallback.onAdLoadSuccess(Banner.this);
                    reportLoaded();
                }

                // Leaving the app is reported as a click.
                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    reportClicked();
                }

                @Override
                public void onAdImpression() {
                    reportImpression();
                }

                @Override
                public void onAdClosed() {
                    reportClosed();
                }
            });
            // Consent extras are attached only when the user is in the EEA and the extras bundle
            // exists. Both requests add the same test device id.
            Bundle extrasBundle = Consent.getExtras();
            if (Consent.isEea() && extrasBundle != null) {
                SdkLog.log("Banner#dfp EEA load");
                adView.loadAd(new PublisherAdRequest.Builder()
                        .addNetworkExtrasBundle(MediationBannerAdapter.class, extrasBundle)
                        .addTestDevice("0CE3087180C0906BF7A5437369721923")
                        .build());
            } else {
                adView.loadAd(new PublisherAdRequest.Builder().addTestDevice("0CE3087180C0906BF7A5437369721923").build());
            }
        } catch (Exception | Error e) {
            // Error is caught as well, so a thrown Error from the ads SDK is reported as a load
            // failure instead of propagating.
            e.printStackTrace();
            loadCallback.onAdLoadFails(Banner.this);
        }
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void show(AdCallbacks.ShowCallback showCallback) {

    }

    @Override
    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void resume(Activity activity) {
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void pause() {
        if (adView != null) {
            adView.pause();
        }

    }
}
