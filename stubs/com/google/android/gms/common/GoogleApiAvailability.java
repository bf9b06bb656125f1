// Stand-in for Google Play services base: the members this project calls, done locally.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() { return INSTANCE; }

    // Available when the Play services package is installed on the device.
    public int isGooglePlayServicesAvailable(Context context) {
        int r = ConnectionResult.SUCCESS;
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
        } catch (PackageManager.NameNotFoundException e) {
            r = ConnectionResult.SERVICE_MISSING;
        }
        Log.d("PlayServices", "availability " + r);
        return r;
    }
}
