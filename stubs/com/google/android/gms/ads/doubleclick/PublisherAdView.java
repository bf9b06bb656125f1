// Stand-in for the Google Mobile Ads SDK: what this project calls, done locally.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;

import java.util.Arrays;

public final class PublisherAdView extends BaseAdView {
    public PublisherAdView(Context context) {
        super(context, 0);
    }

    // The first size sizes the view.
    public void setAdSizes(AdSize... sizes) {
        Log.d("GoogleAds", "sizes " + Arrays.toString(sizes));
        setSize(sizes[0]);
    }
}
