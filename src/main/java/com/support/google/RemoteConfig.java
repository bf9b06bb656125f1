package com.support.google;

import android.content.Context;

/**
 * Typed read access to remote configuration values, after create has been given the defaults.
 */
public interface RemoteConfig {
    void create(Context context, AdRegistry.ConfigOptions options);

    boolean getBoolean(String key);

    int getInt(String key);

    long getLong(String key);

    String getString(String key);

    double getDouble(String key);
}
