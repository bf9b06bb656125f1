// Stand-in for the Vungle SDK: what this project calls, done locally.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
    private static final String TAG = "Vungle";
    private static final Set<String> playable = new HashSet<>();
    private static boolean initialized;

    // A non-empty app id initializes at once (onSuccess posted); an empty one posts onError.
    public static void init(String appId, Context context, final InitCallback callback) {
        final boolean ok = !TextUtils.isEmpty(appId);
        if (ok) initialized = true;
        Log.d(TAG, "init " + appId + (ok ? " ok" : " failed, empty app id"));
        post(() -> {
            if (ok) callback.onSuccess();
            else callback.onError(new IllegalArgumentException("empty app id"));
        });
    }

    public static boolean isInitialized() { return initialized; }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        final String error = !initialized ? "Vungle is not initialized"
                : TextUtils.isEmpty(placementId) ? "empty placement id" : null;
        Log.d(TAG, "load " + placementId + (error == null ? " loaded" : " failed: " + error));
        post(() -> {
            if (error == null) playable.add(placementId);
            if (error == null) callback.onAdLoad(placementId);
            else callback.onError(placementId, new IllegalStateException(error));
        });
    }

    public static boolean canPlayAd(String placementId) { return playable.contains(placementId); }

    // The second argument (ad config) is not used here. The ad is taken when the play starts, so
    // a second play of the same placement before then fails.
    public static void playAd(final String placementId, Object config, final PlayAdCallback callback) {
        post(() -> {
            boolean ok = playable.remove(placementId);
            Log.d(TAG, "play " + placementId + (ok ? "" : " failed, not playable"));
            if (!ok) {
                callback.onError(placementId, new IllegalStateException("ad not playable: " + placementId));
                return;
            }
            callback.onAdStart(placementId);
            callback.onAdEnd(placementId, true, false);
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
