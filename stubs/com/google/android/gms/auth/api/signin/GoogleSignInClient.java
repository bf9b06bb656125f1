// Stand-in for Google Sign-In: the members this project calls, done locally.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        TaskCompletionSource<GoogleSignInAccount> s = new TaskCompletionSource<>();
        // This succeeds only from the account stored on this device, with no server check, unlike
        // the library, which may renew the sign-in with Google.
        GoogleSignInAccount a = GoogleSignIn.getLastSignedInAccount(context);
        Log.d(GoogleSignIn.TAG, "silent sign-in " + (a == null ? "failed: no stored account" : a.getEmail()));
        if (a != null) s.setResult(a);
        else s.setException(new ApiException(
                new Status(GoogleSignInStatusCodes.SIGN_IN_REQUIRED, "no stored account", null)));
        return s.getTask();
    }

    public Intent getSignInIntent() {
        GoogleSignIn.requested = options;
        Log.d(GoogleSignIn.TAG, "sign-in intent");
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }

    public Task<Void> signOut() {
        GoogleSignIn.store(null);
        Log.d(GoogleSignIn.TAG, "signed out");
        TaskCompletionSource<Void> s = new TaskCompletionSource<>();
        s.setResult(null);
        return s.getTask();
    }
}
