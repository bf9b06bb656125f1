// Stand-in for Firebase: the members this project calls, done locally.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.FirebaseApp;

import java.util.TreeMap;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;
    private boolean enabled = true;

    private FirebaseAnalytics() { }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            FirebaseApp.initializeApp(context);
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * The flag is kept only in memory, so collection is on again after a restart. The real setting
     * persists across app sessions.
     */
    public void setAnalyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
        Log.d(TAG, "collection " + enabled);
    }

    // Logged as "event <name> {k=v, ...}" with keys sorted; dropped while collection is disabled.
    public void logEvent(String name, Bundle params) {
        // Events only reach Logcat here; the real SDK uploads them.
        if (!enabled) return;
        TreeMap<String, Object> m = new TreeMap<>();
        if (params != null) for (String k : params.keySet()) m.put(k, params.get(k));
        Log.d(TAG, "event " + name + " " + m);
    }

    public void setUserId(String id) { Log.d(TAG, "user id " + id); }

    public void setUserProperty(String name, String value) { Log.d(TAG, "user property " + name + "=" + value); }

    public interface Param {
        String ACHIEVEMENT_ID = "achievement_id";
        String CURRENCY = "currency";
        String ITEM_ID = "item_id";
        String LEVEL = "level";
        String PRICE = "price";
        String TRANSACTION_ID = "transaction_id";
        String VALUE = "value";
    }

    public interface Event {
        String BEGIN_CHECKOUT = "begin_checkout";
        String ECOMMERCE_PURCHASE = "ecommerce_purchase";
        String LEVEL_UP = "level_up";
        String UNLOCK_ACHIEVEMENT = "unlock_achievement";
    }
}
