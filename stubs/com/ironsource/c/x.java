// Stand-in for the ironSource SDK: what this project calls, done locally.
package com.ironsource.c;

import android.app.Activity;
import android.util.Log;

public class x {
    private static Activity resumed;

    // Activity resumed: the SDK keeps it.
    public static void a(Activity activity) {
        resumed = activity;
        Log.d("IronSource", "resume " + name(activity));
    }

    // Activity paused: the SDK lets it go.
    public static void b(Activity activity) {
        resumed = null;
        Log.d("IronSource", "pause " + name(activity));
    }

    private static String name(Activity a) {
        return a == null ? "null" : a.getClass().getSimpleName();
    }
}
