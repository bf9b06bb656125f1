// Stand-in for Google Play services base: the members this project calls, done locally.
package com.google.android.gms.common;

public interface ConnectionResult {
    int SUCCESS = 0;
    int SERVICE_MISSING = 1;
}
