// Stand-in for Firebase: the members this project calls, done locally.
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    // No server here, so nothing is ever fetched and the active values are the defaults.
    private final Map<String, Object> defaults = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() { return INSTANCE; }

    public synchronized void setDefaults(Map<String, Object> values) {
        defaults.clear();
        defaults.putAll(values);
        Log.d(TAG, "defaults " + defaults.size() + " keys");
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        Log.d(TAG, "developer mode " + settings.developerMode);
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        Log.d(TAG, "fetch (cache " + cacheExpirationSeconds + "s): no server, nothing new");
        TaskCompletionSource<Void> s = new TaskCompletionSource<>();
        s.setResult(null);
        return s.getTask();
    }

    public boolean activateFetched() {
        Log.d(TAG, "activate: nothing fetched");
        return false;
    }

    public synchronized String getString(String key) {
        Object v = defaults.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            // A decimal is truncated, so "3.7" gives 3; the real getLong gives 0 for such a value.
            return (long) getDouble(key);
        }
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean getBoolean(String key) {
        String v = getString(key).trim().toLowerCase(Locale.ROOT);
        // The real getBoolean also reads "t" and "y" as true; here they give false.
        return v.equals("true") || v.equals("1") || v.equals("yes") || v.equals("on");
    }
}
