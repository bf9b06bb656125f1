/*
 * Native ad adapter for Ad Manager that chooses between express and standard holders and views.
 * init reads the express flag from the native config item, then sets it to true. createHolder
 * therefore builds an ExpressNativeAd, and createView uses the base-class view. releaseView
 * detaches an express view from its parent and resets its layout params to wrap-content, so it can
 * be attached to another parent. All other views go to the base class.
 */
package com.support.dfp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.NativeExpressAdView;
import com.support.google.AdRegistry;
import com.support.google.ads.BaseNativeAd;
import com.support.google.ads.NativeAdHolder;

public class Native extends BaseNativeAd {

    private boolean expressMode;

    @Override
    public void init(Context context, AdRegistry.AdConfig.AdConfigItem config) {
        super.init(context, config);
        // The cast assumes the config passed in is a native config item.
        expressMode = ((AdRegistry.NativeConfig.NativeConfigItem) config).express;
        expressMode = true;
    }

    @Override
    protected NativeAdHolder createHolder() {
        return expressMode ? new ExpressNativeAd(placementId, context, (AdRegistry.NativeConfig.NativeConfigItem) config)
                : new StandardNativeAd(placementId, context, (AdRegistry.NativeConfig.NativeConfigItem) config);
    }

    @Override
    public void releaseView(View view) {
        if (view instanceof NativeExpressAdView) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
                view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            }
        } else {
            super.releaseView(view);
        }
    }

    @Override
    public View createView(int width, NativeAdHolder holder, NativeAdHolder.Options options) {
        if (expressMode) {
            return super.createView(width, holder, options);
        }
        return holder.getView();
    }
}
