package com.support.google.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.android.common.SdkEnv;
import com.support.google.AdRegistry;

/**
 * Base of every network adapter. The adapters override different names for one purpose, so each
 * outer name calls the next one: init, create, initialize; load, loadAd; show, showAd; isLoaded,
 * isReady; resume(Activity), onResume(Activity), onResume(); pause, onPause; destroy, onDestroy;
 * setActivity, onActivity.
 */
public abstract class InterstitialAdapter {
    private static final long EXPIRY = 3600 * 1000L;

    protected Context context;
    /** The config item; config and adItem are the same object. */
    protected AdRegistry.AdConfig.AdConfigItem config;
    protected AdRegistry.AdConfig.AdConfigItem adItem;
    public String tag;
    private long loadTime;

    public void init(Context context, AdRegistry.AdConfig.AdConfigItem item) {
        create(context, item);
    }

    public void create(Context context, AdRegistry.AdConfig.AdConfigItem item) {
        initialize(context, item);
    }

    public void initialize(Context context, AdRegistry.AdConfig.AdConfigItem item) {
        this.context = context;
        this.config = item;
        this.adItem = item;
    }

    public void load(AdCallbacks.LoadCallback callback, boolean reload) {
        loadAd(callback, reload);
    }

    public void loadAd(AdCallbacks.LoadCallback callback, boolean reload) {
    }

    public void show(AdCallbacks.ShowCallback callback) {
        showAd(callback);
    }

    public void showAd(AdCallbacks.ShowCallback callback) {
    }

    public boolean isLoaded() {
        return isReady();
    }

    public boolean isReady() {
        return false;
    }

    public void resume(Activity activity) {
        onResume(activity);
    }

    public void onResume(Activity activity) {
        onResume();
    }

    public void onResume() {
    }

    public void pause() {
        onPause();
    }

    public void onPause() {
    }

    public void destroy() {
        onDestroy();
    }

    public void onDestroy() {
    }

    public void setActivity(Activity activity) {
        onActivity(activity);
    }

    public void onActivity(Activity activity) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Called after the ad has closed, before it loads again. */
    public void onClose() {
    }

    public void recordLoadTime() {
        loadTime = SystemClock.elapsedRealtime();
    }

    /** A loaded ad is kept for an hour. */
    public boolean isExpired() {
        return SystemClock.elapsedRealtime() - loadTime > EXPIRY;
    }

    /** True once when a recorded load has expired, so that the caller loads the ad again. */
    public boolean takeExpired() {
        boolean expired = loadTime != 0 && isExpired();
        if (expired) {
            loadTime = 0;
        }
        return expired;
    }

    // Events: 1 show and 2 click reach the trackers; 3 loaded, 4 load failed, 5 closed are logged.
    public void reportImpression() {
        report(1);
    }

    public void reportClicked() {
        report(2);
    }

    public void reportLoaded() {
        report(3);
    }

    public void reportLoadFailed() {
        report(4);
    }

    public void reportClosed() {
        report(5);
    }

    private void report(int event) {
        SdkEnv.sendEvent(event, config.network, tag, config.type);
    }
}
