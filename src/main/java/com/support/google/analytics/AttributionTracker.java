/*
 * Relays attribution data to every tracker that exists at the time of the call: setAttribute
 * records the pair and sets it as a user property, and logEvent forwards the params unchanged.
 */
package com.support.google.analytics;

import com.support.google.SdkHub;

import java.util.HashMap;
import java.util.Map;

/** Install attribution: its attributes become user properties and its events go to every tracker. */
public class AttributionTracker {
    private static final AttributionTracker tracker = new AttributionTracker();
    private final Map<String, String> attributes = new HashMap<>();

    public static AttributionTracker getInstance() {
        return tracker;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
        // Reads SdkHub's live list, so only trackers created so far receive the value.
        for (AnalyticsTracker t : SdkHub.getInstance().getTrackers()) {
            t.setUserProperty(key, value);
        }
    }

    public void logEvent(String name, Map<String, Object> params) {
        for (AnalyticsTracker t : SdkHub.getInstance().getTrackers()) {
            t.logEventWithParams(name, params);
        }
    }
}
