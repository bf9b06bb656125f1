/*
 * Gates the Vungle adapters on Android API level 15 or newer; init does nothing.
 */
package com.support.vungle;

import android.content.Context;
import android.os.Build;

public class Init {
    public static boolean support() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
    }

    public static void init(Context context) {
    }
}
