/*
 * Stores the "referrer" string extra of an incoming broadcast in the SDK cache under the key
 * "referrer". An intent without a referrer only logs.
 */
package com.support.our;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.common.SdkCache;
import com.android.common.SdkEnv;
import com.android.common.SdkLog;

public class Receiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String ref = intent.getStringExtra("referrer");
        if (ref != null) {
            // Environment setup runs on each receive, before the cache is written.
            SdkEnv.onCreate(context, "android", ".cache");
            SdkCache.cache().saveObject("referrer", ref);
            SdkLog.log("Ref " + ref);
        } else {
            SdkLog.log("Ref is empty");
        }
    }
}
