/*
 * Reports whether Unity Ads supports this device; init does nothing.
 */
package com.support.unity;

import android.content.Context;

import com.unity3d.ads.UnityAds;

public class Init {
    public static boolean support() {
        return UnityAds.isSupported();
    }

    public static void init(Context context) {
    }
}
