// Stand-in for the Google Mobile Ads SDK: what this project calls, done locally.
package com.google.android.gms.ads;

import android.content.Context;

public final class NativeExpressAdView extends BaseAdView {
    public NativeExpressAdView(Context context) {
        super(context, 0);
    }

    public void setAdSize(AdSize size) { setSize(size); }
}
