// Stand-in for the Google Mobile Ads SDK: what this project calls, done locally.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdListener;

public final class PublisherInterstitialAd {
    private static final String TAG = "GoogleAds";
    private String unitId;
    private AdListener listener;
    private boolean loaded;

    public PublisherInterstitialAd(Context context) {}

    public void setAdUnitId(String id) { unitId = id; }
    public void setAdListener(AdListener l) { listener = l; }

    public void loadAd(PublisherAdRequest request) {
        final String unit = unitId;
        Log.d(TAG, "load interstitial " + unit + " " + request);
        // The ad fills whenever the unit id is non-empty and no network request is made, unlike
        // the SDK, which fetches an ad from the server.
        post(() -> {
            loaded = !TextUtils.isEmpty(unit);
            Log.d(TAG, "interstitial " + (loaded ? "loaded " : "failed ") + unit);
            AdListener l = listener;
            if (l == null) return;
            if (loaded) l.onAdLoaded();
            else l.onAdFailedToLoad(1); // 1: invalid request
        });
    }

    public void show() {
        Log.d(TAG, "show interstitial " + unitId + (loaded ? "" : " refused, not loaded"));
        if (!loaded) return;
        loaded = false;
        post(() -> {
            AdListener l = listener;
            if (l == null) return;
            l.onAdOpened();
            l.onAdClosed();
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
