/*
 * Writes debug-level log lines under one fixed tag and reports whether the build is a debug build.
 */
package com.android.common;

import android.util.Log;

import com.zenvevio.finddifferences.fd.BuildConfig;

public class SdkLog {
    private static final String TAG = "Sdk";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static boolean debug() {
        return BuildConfig.DEBUG;
    }
}
