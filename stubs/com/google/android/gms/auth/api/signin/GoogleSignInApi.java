// Stand-in for Google Sign-In: the members this project calls, done locally.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    // Reads the sign-in screen's result (see the GoogleSignIn.EXTRA_* keys); an account there is stored.
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String id = data.getStringExtra(GoogleSignIn.EXTRA_ACCOUNT);
        if (!TextUtils.isEmpty(id)) {
            GoogleSignInAccount a = new GoogleSignInAccount(id, GoogleSignIn.requested.getScopeArray());
            Log.d(GoogleSignIn.TAG, "signed in " + id);
            GoogleSignIn.store(a);
            return new GoogleSignInResult(a, new Status(0, null, null));
        }
        int code = data.getIntExtra(GoogleSignIn.EXTRA_STATUS_CODE, GoogleSignInStatusCodes.SIGN_IN_CANCELLED);
        String msg = data.getStringExtra(GoogleSignIn.EXTRA_STATUS_MESSAGE);
        Log.d(GoogleSignIn.TAG, "sign-in failed " + code + " " + msg);
        // Only "sign-in required" has a resolution: the sign-in screen again.
        Intent fix = code == GoogleSignInStatusCodes.SIGN_IN_REQUIRED ? new Intent(GoogleSignIn.ACTION_SIGN_IN) : null;
        return new GoogleSignInResult(null, new Status(code, msg, fix));
    }
}
