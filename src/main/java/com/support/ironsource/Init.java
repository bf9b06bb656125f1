/*
 * Exposes the IronSource SDK to the host lifecycle. It reports support from API level 15
 * (ICE_CREAM_SANDWICH_MR1) upward and forwards each resume and pause Activity to IronSource; init
 * does nothing.
 */
package com.support.ironsource;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.ironsource.mediationsdk.IronSource;

public class Init {
    public static boolean support() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
    }

    public static void init(Context context) {
    }

    public static void onResume(Activity activity) {
        IronSource.onResume(activity);
    }

    public static void onPause(Activity activity) {
        IronSource.onPause(activity);
    }
}
