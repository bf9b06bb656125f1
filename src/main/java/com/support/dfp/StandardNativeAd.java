package com.support.dfp;

import android.content.Context;

import com.support.google.AdRegistry;

/** A non-express native ad; Native forces express mode, so this only keeps the other branch working. */
public class StandardNativeAd extends ExpressNativeAd {
    public StandardNativeAd(String placementId, Context context, AdRegistry.NativeConfig.NativeConfigItem config) {
        super(placementId, context, config);
    }
}
