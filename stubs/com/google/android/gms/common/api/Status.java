// Stand-in for Google Play services base: the members this project calls, done locally.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public final class Status {
    private final int code;
    private final String message;
    private final Intent resolution;

    // resolution: the Intent that lets the user fix the problem, or null.
    public Status(int code, String message, Intent resolution) {
        this.code = code;
        this.message = message;
        this.resolution = resolution;
    }

    public int getStatusCode() { return code; }

    public String getStatusMessage() { return message; }

    public void startResolutionForResult(Activity activity, int requestCode) {
        Log.d("PlayServices", "resolve status " + code + (resolution == null ? ": no resolution" : ""));
        if (resolution != null) activity.startActivityForResult(resolution, requestCode);
    }
}
