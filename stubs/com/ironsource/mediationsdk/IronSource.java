// Stand-in for the ironSource SDK: what this project calls, done locally.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

public class IronSource {
    private static Activity resumed;

    // Activity resumed: the SDK keeps it.
    public static void onResume(Activity activity) {
        resumed = activity;
        Log.d("IronSource", "resume " + name(activity));
    }

    // Activity paused: the SDK lets it go.
    public static void onPause(Activity activity) {
        resumed = null;
        Log.d("IronSource", "pause " + name(activity));
    }

    private static String name(Activity a) {
        return a == null ? "null" : a.getClass().getSimpleName();
    }
}
