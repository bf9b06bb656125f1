// Stand-in for the Unity Ads SDK: what this project calls, done locally.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.ArrayList;
import java.util.List;

// Any non-empty placement is ready once initialized, except while it is showing. Every listener
// hears every placement's events.
public class UnityAds {
    private static final String TAG = "UnityAds";
    private static boolean initialized;
    private static final List<IUnityAdsExtendedListener> listeners = new ArrayList<>();
    private static String showing;

    public enum PlacementState { READY, NOT_AVAILABLE, DISABLED, WAITING, NO_FILL }
    public enum FinishState { ERROR, SKIPPED, COMPLETED }
    public enum UnityAdsError { NOT_INITIALIZED, INITIALIZE_FAILED, INVALID_ARGUMENT, SHOW_ERROR }

    public static boolean isSupported() { return Build.VERSION.SDK_INT >= 16; }
    public static boolean isInitialized() { return initialized; }

    public static void initialize(Activity activity, final String gameId, final IUnityAdsExtendedListener l) {
        Log.d(TAG, "initialize " + gameId);
        if (TextUtils.isEmpty(gameId)) {
            post(() -> l.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "empty game id"));
            return;
        }
        initialized = true;
        listeners.clear();
        listeners.add(l);
    }

    public static void addListener(IUnityAdsExtendedListener l) { listeners.add(l); }

    public static boolean isReady(String placementId) {
        return initialized && !TextUtils.isEmpty(placementId) && !placementId.equals(showing);
    }

    public static void show(Activity activity, final String placementId) {
        final boolean ready = isReady(placementId);
        Log.d(TAG, "show " + placementId + (ready ? "" : " refused, not ready"));
        if (ready) showing = placementId;
        post(() -> {
            List<IUnityAdsExtendedListener> all = new ArrayList<>(listeners);
            if (!ready) {
                for (IUnityAdsExtendedListener l : all) l.onUnityAdsError(initialized ? UnityAdsError.SHOW_ERROR : UnityAdsError.NOT_INITIALIZED, placementId);
                return;
            }
            for (IUnityAdsExtendedListener l : all) {
                // Start and a COMPLETED finish come together in one posted run. The real SDK shows
                // the ad and reports the finish, which may be SKIPPED, only when the ad is closed.
                l.onUnityAdsStart(placementId);
                l.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
            showing = null;
            for (IUnityAdsExtendedListener l : all) l.onUnityAdsReady(placementId);
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
