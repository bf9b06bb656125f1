package com.support.google.ads;

import android.view.View;

/** One native ad of a network: loads it and gives its view. */
public abstract class NativeAdHolder {
    public abstract void load(InterstitialAdapter owner, AdCallbacks.LoadCallback callback);

    public abstract View getView();

    public static class Options {
    }
}
