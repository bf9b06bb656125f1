/*
 * Backs the RemoteConfig interface with Firebase Remote Config. create applies any defaults,
 * starts a fetch and activates the fetched values once the fetch succeeds. Every getter reads the
 * shared FirebaseRemoteConfig instance, so before activation they return the supplied defaults or
 * Firebase's static defaults.
 */
package com.support.firebase;

import android.content.Context;
import android.support.annotation.NonNull;

import com.android.common.SdkLog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.support.google.AdRegistry;
import com.support.google.RemoteConfig;

public class Config implements RemoteConfig {
    @Override
    public void create(Context context, AdRegistry.ConfigOptions options) {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        try {
            // Defaults are optional; a failure while applying them is printed and the fetch still
            // runs.
            if (options.defaults != null) {
                config.setDefaults(options.defaults);
            }
        }catch (Exception | Error e){
            e.printStackTrace();
        }

        // Cache expiry in seconds: 900, so a fetch within 15 minutes of the last successful one is
        // answered from the cache.
        long fetchTime = 15 * 60; // 15min
        if (SdkLog.debug()) {
            // Zero expiry plus developer mode lets every debug-mode fetch reach the server.
            fetchTime = 0;
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(true)
                    .build();

            config.setConfigSettings(configSettings);
        }
        try {
            config.fetch(fetchTime)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            SdkLog.log("remote: complete " + task.isSuccessful());
                            // Fetched values take effect only after activateFetched; a failed
                            // fetch leaves the active values unchanged.
                            if (task.isSuccessful())
                                config.activateFetched();

                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
            SdkLog.log("remote: " + e.getLocalizedMessage());
        }
    }

    @Override
    public int getInt(String key) {
        // Narrows the long to int, keeping the low 32 bits, so 4294967297 becomes 1.
        return (int) FirebaseRemoteConfig.getInstance().getLong(key);
    }

    @Override
    public long getLong(String key) {
        return FirebaseRemoteConfig.getInstance().getLong(key);
    }

    @Override
    public boolean getBoolean(String key) {
        return FirebaseRemoteConfig.getInstance().getBoolean(key);
    }

    @Override
    public double getDouble(String key) {
        return FirebaseRemoteConfig.getInstance().getDouble(key);
    }

    @Override
    public String getString(String key) {
        return FirebaseRemoteConfig.getInstance().getString(key);
    }
}
