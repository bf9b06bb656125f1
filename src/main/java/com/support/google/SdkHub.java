/*
 * Starts the SDK from the game's activity and passes that activity's lifecycle on to the parts it
 * creates. onCreate reads sdk.json through AdRegistry and builds one tracker per tracker entry by
 * reflection. It then starts the remote config, game service and house-ad provider, runs each ad
 * network's Init class, and builds an adapter named com.support.<network>.<Type> for every config
 * item whose network started. Adapters sit in per-slot lists in primaryAds and secondaryAds, and
 * also in the flat adapters list that the lifecycle methods walk. Banner and native views that
 * showAd puts up stay in shownViews and shownAdapters until closeAd. onCreate must run first,
 * because onResume and onActivityResult call gameService, which is set only there.
 */
package com.support.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.common.SdkCache;
import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.support.delicious.Master;
import com.support.firebase.Config;
import com.support.ga.UCenter;
import com.support.google.ads.AdCallbacks;
import com.support.google.ads.AdProvider;
import com.support.google.ads.BannerAdapter;
import com.support.google.ads.BaseNativeAd;
import com.support.google.ads.InterstitialAdapter;
import com.support.google.ads.NativeAdHolder;
import com.support.google.analytics.AnalyticsTracker;
import com.support.google.game.GameService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The SDK's start: the game calls onCreate from its activity and forwards the activity's
 * lifecycle. It creates every part that sdk.json names and shows the ads of each slot, primary
 * adapters first, then secondary ones.
 */
public class SdkHub {
    /**
     * Single shared instance reached through getInstance, so every field below is process-wide
     * state.
     */
    private static final SdkHub hub = new SdkHub();

    private final List<AnalyticsTracker> trackers = new ArrayList<>();
    /**
     * Slot name to its adapters in sdk.json item order; findLoaded tries this map before
     * secondaryAds.
     */
    private final Map<String, List<InterstitialAdapter>> primaryAds = new HashMap<>();
    private final Map<String, List<InterstitialAdapter>> secondaryAds = new HashMap<>();
    /**
     * Every adapter of both maps in creation order, including ones whose init threw, so every
     * lifecycle call reaches them.
     */
    private final List<InterstitialAdapter> adapters = new ArrayList<>();
    /** Network Init classes with static onResume(Activity)/onPause(Activity). */
    private final List<Class<?>> lifecycleInits = new ArrayList<>();
    /**
     * The banner or native view now on screen for each slot, kept in step with shownAdapters so
     * closeAd can release it.
     */
    private final Map<String, View> shownViews = new HashMap<>();
    private final Map<String, InterstitialAdapter> shownAdapters = new HashMap<>();
    /**
     * remoteConfig, gameService and delicious stay null until onCreate sets them.
     */
    private RemoteConfig remoteConfig;
    private GameService gameService;
    private AdProvider delicious;

    public static SdkHub getInstance() {
        return hub;
    }

    /**
     * A failure to read or parse sdk.json is only logged, and creation goes on with the registry's
     * lists as they stand.
     */
    public void onCreate(Activity activity) {
        SdkEnv.onCreate(activity, "android", ".cache");
        AdRegistry registry = AdRegistry.getInstance();
        try {
            registry.load(SdkCache.cache().readText("sdk.json", true, false));
        } catch (Exception e) {
            SdkLog.log("sdk.json: " + e);
        }
        // Cleared first so that a second onCreate, for example on a recreated activity, replaces
        // the trackers rather than doubling them.
        trackers.clear();
        for (AdRegistry.TrackerConfig config : registry.trackers) {
            // The class name comes from the entry name, so a name "x" gives com.support.x.Tracker;
            // a missing class yields null and fails the instanceof check.
            Object tracker = newInstance("com.support." + config.name + ".Tracker");
            if (tracker instanceof AnalyticsTracker) {
                trackers.add((AnalyticsTracker) tracker);
                ((AnalyticsTracker) tracker).initialize(activity, config);
            }
        }
        remoteConfig = new Config();
        remoteConfig.create(activity, registry.options);
        gameService = new UCenter();
        gameService.init(activity);
        delicious = new Master();

        // Cleared here like the trackers; primaryAds and secondaryAds are cleared inside startAds.
        adapters.clear();
        lifecycleInits.clear();
        // LinkedHashSet keeps each network once, in first-seen order, so each Init runs once even
        // when many slots use that network.
        Set<String> networks = new LinkedHashSet<>();
        for (Map<String, AdRegistry.AdConfig> configs : Arrays.asList(registry.primaryConfigs, registry.secondaryConfigs)) {
            for (AdRegistry.AdConfig config : configs.values()) {
                for (AdRegistry.AdConfig.AdConfigItem item : config.items) {
                    networks.add(item.network);
                }
            }
        }
        // Iterates over a copy because networks that fail are removed from the set during the
        // loop.
        for (String network : new ArrayList<>(networks)) {
            // A network dropped here gets no adapters, because startAds checks the set.
            if (!startNetwork(activity, network)) {
                networks.remove(network);
            }
        }
        // Primary slots are built before secondary ones, and both feed the same flat adapters
        // list.
        startAds(activity, registry.primaryConfigs, primaryAds, networks);
        startAds(activity, registry.secondaryConfigs, secondaryAds, networks);
    }

    /** Runs the network's Init, if it has one: support(), then init(activity). False when unsupported. */
    private boolean startNetwork(Activity activity, String network) {
        try {
            Class<?> init;
            try {
                // A network without an Init class counts as started, so its adapters are still
                // built.
                init = Class.forName("com.support." + network + ".Init");
            } catch (ClassNotFoundException e) {
                SdkLog.log("Hub: " + network + " has no Init");
                return true;
            }
            // Both calls are static, with a null receiver; a missing method or a non-Boolean
            // result lands in the catch below and drops the network.
            if (!(Boolean) init.getMethod("support").invoke(null)) {
                SdkLog.log("Hub: " + network + " not supported");
                return false;
            }
            init.getMethod("init", Context.class).invoke(null, activity);
            // Only onResume decides membership; callInits looks up onPause separately at each
            // pause and logs when it is absent.
            if (findMethod(init, "onResume") != null) {
                lifecycleInits.add(init);
            }
            return true;
        } catch (Exception | Error e) {
            SdkLog.log("Hub: " + network + " skipped " + e);
            return false;
        }
    }

    /**
     * Each slot gets a list even when none of its adapters can be built, so findLoaded finds the
     * slot but returns nothing for it.
     */
    private void startAds(Activity activity, Map<String, AdRegistry.AdConfig> configs,
                          Map<String, List<InterstitialAdapter>> ads, Set<String> networks) {
        ads.clear();
        for (AdRegistry.AdConfig config : configs.values()) {
            String type = AdRegistry.AdConfig.typeName(config.type);
            // Capitalises the type name to form the class name, so a type name "banner" with
            // network "x" gives com.support.x.Banner.
            type = Character.toUpperCase(type.charAt(0)) + type.substring(1);
            List<InterstitialAdapter> list = new ArrayList<>();
            ads.put(config.name, list);
            for (AdRegistry.AdConfig.AdConfigItem item : config.items) {
                // Networks dropped in onCreate are skipped without loading their classes.
                Object adapter = networks.contains(item.network)
                        ? newInstance("com.support." + item.network + "." + type) : null;
                if (adapter instanceof InterstitialAdapter) {
                    list.add((InterstitialAdapter) adapter);
                    // The adapter is listed before init, so one whose init or first load throws
                    // still receives lifecycle calls.
                    adapters.add((InterstitialAdapter) adapter);
                    try {
                        ((InterstitialAdapter) adapter).init(activity, item);
                        ((InterstitialAdapter) adapter).load(loadCallback, false);
                    } catch (Exception | Error e) {
                        SdkLog.log("Hub: " + item.network + " " + type + " fails " + e);
                    }
                }
            }
        }
    }

    /**
     * Needs a public no-argument constructor; any failure, including a missing class, is logged
     * and returns null.
     */
    private static Object newInstance(String className) {
        try {
            return Class.forName(className).newInstance();
        } catch (Exception | Error e) {
            SdkLog.log("Hub: no " + className);
            return null;
        }
    }

    /**
     * Returns the public method name(Activity), or null when the class has none.
     */
    private static Method findMethod(Class<?> init, String name) {
        try {
            return init.getMethod(name, Activity.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Shared by every load the hub starts; it only logs, so load results never change hub state.
     */
    private final AdCallbacks.LoadCallback loadCallback = new AdCallbacks.LoadCallback() {
        @Override
        public void onAdLoadSuccess(InterstitialAdapter adapter) {
            SdkLog.log("Hub: loaded " + adapter.getClass().getName());
        }

        @Override
        public void onAdLoadFails(InterstitialAdapter adapter) {
            SdkLog.log("Hub: load fails " + adapter.getClass().getName());
        }
    };

    /** The first loaded adapter of the primary slot, else of the secondary one; expired ads load again. */
    private InterstitialAdapter findLoaded(String name) {
        // The list order sets priority: every primary adapter of the slot is tried before any
        // secondary one.
        for (Map<String, List<InterstitialAdapter>> ads : Arrays.asList(primaryAds, secondaryAds)) {
            List<InterstitialAdapter> list = ads.get(name);
            // An unknown slot name walks an empty list instead of failing.
            for (InterstitialAdapter adapter : list != null ? list : new ArrayList<InterstitialAdapter>()) {
                // The reload starts before the isLoaded check, so an adapter that clears its
                // loaded flag on load, as BaseNativeAd does, is passed over on this call.
                if (adapter.takeExpired()) {
                    adapter.load(loadCallback, true);
                }
                if (adapter.isLoaded()) {
                    return adapter;
                }
            }
        }
        return null;
    }

    /**
     * Goes through findLoaded, so even this check can start reloads of expired ads.
     */
    public boolean hasAd(String name) {
        return findLoaded(name) != null;
    }

    /**
     * Shows the slot's ad: full and video ads through the adapter, banner and native ads as a view
     * at the bottom of the current activity. cb hears what happens to it.
     */
    public void showAd(String name, String tag, final AdCallbacks.ShowCallback cb) {
        // cb must not be null, because every path below calls it.
        final InterstitialAdapter adapter = findLoaded(name);
        Activity activity = SdkEnv.getActivity();
        // instanceof is false for null, so a missing adapter is never treated as a view.
        boolean isView = adapter instanceof BannerAdapter || adapter instanceof BaseNativeAd;
        // A view ad needs an activity to attach to; a full-screen ad is shown without one.
        if (adapter == null || (isView && activity == null)) {
            SdkLog.log("Hub: no ad for " + name);
            cb.onAdShowFails();
            return;
        }
        // The tag is sent with every event the adapter reports.
        adapter.tag = tag;
        if (isView) {
            // Removes any view this slot showed earlier, so a slot has at most one view on screen.
            closeAd(name);
            View view;
            if (adapter instanceof BaseNativeAd) {
                BaseNativeAd nativeAd = (BaseNativeAd) adapter;
                // Native views are laid out at the full screen width.
                view = nativeAd.createView(SdkEnv.env().screenWidth, nativeAd.holder, new NativeAdHolder.Options());
            } else {
                view = ((BannerAdapter) adapter).getView();
            }
            // A view that still has a parent, as after an earlier show, is detached first, because
            // adding a child that already has a parent throws.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // Keeps the width the view asked for, such as the screen width a native view got from
            // createView, and pins the view bottom-centre.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            activity.addContentView(view, new FrameLayout.LayoutParams(params != null ? params.width : FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            shownViews.put(name, view);
            shownAdapters.put(name, adapter);
            // View ads report success at once, and cb gets no further calls from this path.
            cb.onAdShow();
            return;
        }
        adapter.show(new AdCallbacks.ShowCallback() {
            @Override
            public void onAdShow() {
                adapter.reportImpression();
                cb.onAdShow();
            }

            @Override
            public void onAdClosed() {
                // onClose runs before the reload that follows, and cb hears of the close last.
                adapter.onClose();
                adapter.load(loadCallback, true);
                cb.onAdClosed();
            }

            @Override
            public void onAdClicked() {
                adapter.reportClicked();
                cb.onAdClicked();
            }

            @Override
            public void onAdShowFails() {
                cb.onAdShowFails();
            }

            @Override
            public void onAdReward(boolean skipped) {
                cb.onAdReward(skipped);
            }
        });
    }

    /** Takes away the banner or native view that showAd put up for the slot. */
    public void closeAd(String name) {
        // showAd sets both maps together, so a native adapter found here always comes with its
        // view, and an empty slot does nothing.
        View view = shownViews.remove(name);
        InterstitialAdapter adapter = shownAdapters.remove(name);
        if (adapter instanceof BaseNativeAd) {
            ((BaseNativeAd) adapter).releaseView(view);
        } else if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void onStart() {
        // Adapters are started first, then trackers with the activity that SdkEnv holds.
        for (InterstitialAdapter adapter : adapters) {
            adapter.onStart();
        }
        for (AnalyticsTracker tracker : trackers) {
            tracker.onStart(SdkEnv.getActivity());
        }
    }

    /**
     * Each adapter gets resume and then setActivity, so adapters hold the newest activity after
     * every resume.
     */
    public void onResume(Activity activity) {
        for (InterstitialAdapter adapter : adapters) {
            adapter.resume(activity);
            adapter.setActivity(activity);
        }
        gameService.setPopupView(activity);
        // Network Inits are resumed last, after the adapters and the game service.
        callInits("onResume", activity);
    }

    public void onPause() {
        for (InterstitialAdapter adapter : adapters) {
            adapter.pause();
        }
        // onPause receives no activity, so the Inits get the one SdkEnv holds.
        callInits("onPause", SdkEnv.getActivity());
    }

    public void onStop() {
        for (InterstitialAdapter adapter : adapters) {
            adapter.onStop();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (InterstitialAdapter adapter : adapters) {
            adapter.onActivityResult(requestCode, resultCode, data);
        }
        gameService.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Destroyed adapters stay in the lists; only a new onCreate clears them.
     */
    public void onDestroy() {
        for (InterstitialAdapter adapter : adapters) {
            adapter.destroy();
        }
    }

    /**
     * Each Init is called on its own, so one that fails or lacks the method (a null Method throws
     * NullPointerException) is logged and the rest still run.
     */
    private void callInits(String name, Activity activity) {
        for (Class<?> init : lifecycleInits) {
            try {
                findMethod(init, name).invoke(null, activity);
            } catch (Exception | Error e) {
                SdkLog.log("Hub: " + init.getName() + "." + name + " fails " + e);
            }
        }
    }

    /**
     * Returns the live list itself, which AttributionTracker iterates directly.
     */
    public List<AnalyticsTracker> getTrackers() {
        return trackers;
    }

    public RemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    public GameService getGameService() {
        return gameService;
    }

    public AdProvider getDelicious() {
        return delicious;
    }

    /**
     * Stored under the key "referrer" in the SDK cache.
     */
    public void saveReferrer(String referrer) {
        SdkCache.cache().saveObject("referrer", referrer);
    }

    public void onTokenReady() {
        SdkLog.log("Hub: token " + SdkEnv.env().fireBaseToken + " project " + SdkEnv.env().fireBaseProjectId);
    }
}
