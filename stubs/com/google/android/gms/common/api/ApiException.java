// Stand-in for Google Play services base: the members this project calls, done locally.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(Status status) { super(status.getStatusCode() + ": " + status.getStatusMessage()); }
}
