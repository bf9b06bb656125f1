/*
 * Keeps process-wide state in static fields and one singleton. onCreate fills in the cache, the
 * screen size, the main-thread handler and the application context, and registers a lifecycle
 * tracker that holds a weak reference to the latest resumed activity. postDelay, remove and toast
 * post through that handler, so they depend on onCreate having run first. openPlayStore uses the
 * tracked activity when there is one and falls back to the application context. sendEvent passes
 * show and click events to every tracker from the hub, together with the days since install.
 */
package com.android.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.support.google.AdRegistry;
import com.support.google.SdkHub;
import com.support.google.analytics.AnalyticsTracker;

import java.lang.ref.WeakReference;

/**
 * Process-wide environment of the SDK: screen size, the main-thread handler, the resumed activity,
 * the cache, and the ad events sent to the trackers.
 */
public class SdkEnv {
    private static final SdkEnv env = new SdkEnv();
    private static Handler handler;
    private static Context appContext;
    /**
     * Starts as a reference to null, so getActivity returns null rather than throwing before any
     * activity is seen; being weak, it lets a destroyed activity be collected.
     */
    private static WeakReference<Activity> activityRef = new WeakReference<>(null);

    public int screenWidth;
    public int screenHeight;
    public String fireBaseToken;
    public String fireBaseProjectId;

    /**
     * Sets up the cache in the files dir + cacheDir, the screen size and the main-thread handler;
     * the first call also starts tracking the resumed activity. Safe to call again.
     */
    public static void onCreate(Context context, String platform, String cacheDir) {
        // The application context is kept when there is one, so the cache, toasts and store
        // launches do not hold an activity; a null application context falls back to the context
        // given.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SdkCache.init(app, cacheDir);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        env.screenWidth = metrics.widthPixels;
        env.screenHeight = metrics.heightPixels;
        // Seeds the current activity at once, before any resume callback arrives.
        if (context instanceof Activity) {
            activityRef = new WeakReference<>((Activity) context);
        }
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Registration happens only while appContext is still null, so later calls never add a
        // second tracker, and none is ever added if the first context was not an Application.
        if (appContext == null && app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(new ActivityTracker());
        }
        appContext = app;
    }

    public static SdkEnv env() {
        return env;
    }

    public static Activity getActivity() {
        return activityRef.get();
    }

    public static void postDelay(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }

    public static void remove(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    public static void toast(final String msg) {
        // Posting to the main looper lets toast be called from any thread, since a Toast must be
        // shown from a looper thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void openPlayStore(String pkg, String referral) {
        // The referral is URL-encoded so its own & and = stay inside the referrer value instead of
        // splitting the market query.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg
                + "&referrer=" + Uri.encode(referral)));
        Activity activity = getActivity();
        try {
            if (activity != null) {
                activity.startActivity(intent);
            } else {
                // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
                appContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (Exception e) {
            SdkLog.log("store: " + e.getMessage());
        }
    }

    public static void setFireBaseToken(String token, String projectId) {
        env.fireBaseToken = token;
        env.fireBaseProjectId = projectId;
    }

    /**
     * Logs every ad event; a show (1) reaches each tracker's logAdShow and logAdImpression, a
     * click (2) its logAdClick, with the whole days since the app was first installed as ltv.
     */
    public static void sendEvent(int event, String category, String tag, int type) {
        SdkLog.log("event " + event + " " + category + " " + tag + " " + AdRegistry.AdConfig.typeName(type));
        if (event != 1 && event != 2) {
            return;
        }
        String ltv = String.valueOf(installDays());
        for (AnalyticsTracker tracker : SdkHub.getInstance().getTrackers()) {
            if (event == 1) {
                tracker.logAdShow(type, tag, category, ltv);
                tracker.logAdImpression(type, tag, category, ltv);
            } else {
                tracker.logAdClick(type, tag, category, ltv);
            }
        }
    }

    private static long installDays() {
        try {
            long first = appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), 0).firstInstallTime;
            // Whole days by integer division: an install 36 hours ago gives 129,600,000 /
            // 86,400,000 = 1.
            return (System.currentTimeMillis() - first) / (24L * 3600 * 1000);
        } catch (Exception e) {
            return 0;
        }
    }

    private static class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            // The last resumed activity replaces the previous one; pausing or stopping does not
            // clear it.
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Clears only when the destroyed activity is the current one, so destroying an older
            // activity after a newer one has resumed keeps the newer one.
            if (activityRef.get() == activity) {
                activityRef = new WeakReference<>(null);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
