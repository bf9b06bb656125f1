// Stand-in for Google Play services tasks: the members this project calls, done locally.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
