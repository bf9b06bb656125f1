/*
 * init starts the SDK once and installs router as its only delegate. Adapters register their own
 * delegate per location in one of two maps, one for interstitials and one for rewarded video. Each
 * callback looks up its location in the matching map at call time and forwards to that delegate,
 * or to an empty default when nothing is registered. Because lookup happens at callback time,
 * delegates can be registered before or after init.
 */
package com.support.chartboost;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts Chartboost once. The SDK takes a single delegate, so this one routes each callback by
 * location to the delegate that the adapter of that location registered.
 */
public class ChartboostManager {
    private static final ChartboostManager manager = new ChartboostManager();
    /**
     * Keyed by location; registering the same location again replaces its delegate.
     */
    private final Map<String, ChartboostDelegate> interstitials = new HashMap<>();
    private final Map<String, ChartboostDelegate> rewardedVideos = new HashMap<>();
    /**
     * Set before starting, so any later init returns without touching the SDK, whatever its
     * arguments.
     */
    private boolean started;

    public static ChartboostManager getInstance() {
        return manager;
    }

    public void init(Activity activity, boolean autoCache, String appId, String signature) {
        if (started) {
            return;
        }
        started = true;
        Chartboost.startWithAppId(activity, appId, signature);
        Chartboost.setAutoCacheAds(autoCache);
        // From here on every SDK callback goes through router.
        Chartboost.setDelegate(router);
    }

    public void setInterstitialDelegate(ChartboostDelegate delegate, String location) {
        interstitials.put(location, delegate);
    }

    public void setRewardedVideoDelegate(ChartboostDelegate delegate, String location) {
        rewardedVideos.put(location, delegate);
    }

    /**
     * Overrides nothing, so callbacks for an unregistered location get ChartboostDelegate's own
     * default behaviour, including its default answers to the should* questions.
     */
    private static final ChartboostDelegate NONE = new ChartboostDelegate() {
    };

    private ChartboostDelegate interstitial(String location) {
        ChartboostDelegate delegate = interstitials.get(location);
        // Null means no adapter registered this location.
        return delegate != null ? delegate : NONE;
    }

    private ChartboostDelegate video(String location) {
        ChartboostDelegate delegate = rewardedVideos.get(location);
        return delegate != null ? delegate : NONE;
    }

    private final ChartboostDelegate router = new ChartboostDelegate() {
        @Override
        public void didCacheInterstitial(String location) {
            interstitial(location).didCacheInterstitial(location);
        }

        @Override
        public void didDisplayInterstitial(String location) {
            interstitial(location).didDisplayInterstitial(location);
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            interstitial(location).didFailToLoadInterstitial(location, error);
        }

        @Override
        public void didDismissInterstitial(String location) {
            interstitial(location).didDismissInterstitial(location);
        }

        @Override
        public void didCloseInterstitial(String location) {
            interstitial(location).didCloseInterstitial(location);
        }

        @Override
        public void didClickInterstitial(String location) {
            interstitial(location).didClickInterstitial(location);
        }

        @Override
        public boolean shouldDisplayInterstitial(String location) {
            // The registered delegate decides whether the ad may show; with none, NONE's default
            // answer is used.
            return interstitial(location).shouldDisplayInterstitial(location);
        }

        @Override
        public boolean shouldRequestInterstitial(String location) {
            return interstitial(location).shouldRequestInterstitial(location);
        }

        // More-apps questions are routed through the interstitial map, so only an interstitial
        // delegate for that location can answer them.
        @Override
        public boolean shouldRequestMoreApps(String location) {
            return interstitial(location).shouldRequestMoreApps(location);
        }

        @Override
        public boolean shouldDisplayMoreApps(String location) {
            return interstitial(location).shouldDisplayMoreApps(location);
        }

        @Override
        public void didFailToRecordClick(String uri, CBError.CBClickError error) {
            // Click failures carry a URI, not a location, so every registered interstitial
            // delegate receives them; rewarded-video delegates never do.
            for (ChartboostDelegate delegate : interstitials.values()) {
                delegate.didFailToRecordClick(uri, error);
            }
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            video(location).didDisplayRewardedVideo(location);
        }

        @Override
        public void willDisplayVideo(String location) {
            // willDisplayVideo is routed to the rewarded-video map only.
            video(location).willDisplayVideo(location);
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            video(location).didCacheRewardedVideo(location);
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            // The reward is passed unchanged to the location's delegate.
            video(location).didCompleteRewardedVideo(location, reward);
        }

        @Override
        public void didClickRewardedVideo(String location) {
            video(location).didClickRewardedVideo(location);
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            video(location).didCloseRewardedVideo(location);
        }

        @Override
        public void didDismissRewardedVideo(String location) {
            video(location).didDismissRewardedVideo(location);
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            video(location).didFailToLoadRewardedVideo(location, error);
        }

        @Override
        public boolean shouldDisplayRewardedVideo(String location) {
            return video(location).shouldDisplayRewardedVideo(location);
        }
    };
}
