/*
 * Native ad base that keeps its own loaded flag instead of going through the isReady chain. Each
 * load creates a fresh NativeAdHolder, clears the flag, and sets it only when the holder reports
 * success. SdkHub shows the ad through createView and removes it through releaseView.
 */
package com.support.google.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.support.google.AdRegistry;

/** A native ad adapter: each load goes through a new holder from createHolder. */
public abstract class BaseNativeAd extends InterstitialAdapter {
    protected String placementId;
    public NativeAdHolder holder;
    private boolean loaded;

    protected abstract NativeAdHolder createHolder();

    @Override
    public void initialize(Context context, AdRegistry.AdConfig.AdConfigItem item) {
        super.initialize(context, item);
        // The placement id is copied after super has stored the item.
        placementId = item.placementId;
    }

    @Override
    public void load(final AdCallbacks.LoadCallback callback, boolean reload) {
        // Cleared before the new holder loads, so isLoaded stays false until this load succeeds,
        // even if an earlier load did.
        loaded = false;
        // Replaces the previous holder, so SdkHub's later createView uses the newest one.
        holder = createHolder();
        holder.load(this, new AdCallbacks.LoadCallback() {
            @Override
            public void onAdLoadSuccess(InterstitialAdapter adapter) {
                loaded = true;
                callback.onAdLoadSuccess(adapter);
            }

            @Override
            public void onAdLoadFails(InterstitialAdapter adapter) {
                // A failure leaves the flag false.
                callback.onAdLoadFails(adapter);
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    /** The holder's view, laid out at the given width. */
    public View createView(int width, NativeAdHolder holder, NativeAdHolder.Options options) {
        View view = holder.getView();
        view.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void releaseView(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
