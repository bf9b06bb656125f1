/*
 * Reports support for API 14 (Ice Cream Sandwich) and later; init does nothing.
 */
package com.support.dfp;

import android.content.Context;
import android.os.Build;

public class Init {
    public static boolean support() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static void init(Context context) {
    }
}
