/*
 * Interface each analytics service implements. SdkHub creates an instance by reflection, calls
 * initialize once with its sdk.json entry, and calls onStart on every hub onStart. Other code,
 * such as AttributionTracker, sends events and user properties to every instance.
 */
package com.support.google.analytics;

import android.content.Context;

import com.support.google.AdRegistry;

import java.util.Map;

/** An analytics service; SdkHub creates one per "trackers" entry of sdk.json. */
public interface AnalyticsTracker {
    void initialize(Context context, AdRegistry.TrackerConfig config);

    void onStart(Context context);

    void logEventWithValue(String event, String action, String label, long value);

    void logEvent(String event);

    void logEventWithParams(String event, Map<String, Object> data);

    void logSubscribe(String item, String transactionId, String currency, float price);

    void logPurchase(String item, float price, String currency);

    void logAchievement(String achievementId);

    void logLevelUp(String level);

    void logRate(float rate);

    void logCheckout(String currency, boolean payment, float price, String pkg);

    void logTutorialComplete(String item);

    void setUserProperty(String key, String value);

    void logAdClick(int type, String pos, String category, String ltv);

    /** An ad shown; each tracker logs it either here or in logAdImpression. */
    default void logAdShow(int type, String pos, String category, String ltv) {
    }

    /**
     * Does nothing by default, so a tracker overrides only the one of logAdShow and
     * logAdImpression that it uses.
     */
    default void logAdImpression(int type, String pos, String category, String ltv) {
    }
}
