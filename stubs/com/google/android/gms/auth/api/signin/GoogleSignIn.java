// Stand-in for Google Sign-In: the members this project calls, done locally.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.api.Scope;

import java.util.Arrays;

public final class GoogleSignIn {
    public static final String PREFS = "google_sign_in";
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    // Extras of the sign-in screen's result Intent: an account, or a status code and message.
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";
    public static final String EXTRA_STATUS_CODE = "googleSignInStatus";
    public static final String EXTRA_STATUS_MESSAGE = "googleSignInMessage";
    static final String TAG = "GoogleSignIn";
    // Last context seen, so a sign-in result (which brings none) can still be stored.
    private static Context app;
    static GoogleSignInOptions requested = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences p = prefs(context);
        String id = p.getString("account", null);
        if (id == null) return null;
        String[] uris = TextUtils.split(p.getString("scopes", ""), " ");
        Scope[] scopes = new Scope[uris.length];
        for (int i = 0; i < uris.length; i++) scopes[i] = new Scope(uris[i]);
        return new GoogleSignInAccount(id, scopes);
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null && account.scopes.containsAll(Arrays.asList(scopes));
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        prefs(context);
        return new GoogleSignInClient(context, options);
    }

    private static synchronized SharedPreferences prefs(Context context) {
        Context c = context.getApplicationContext();
        app = c != null ? c : context;
        return app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // Stores the account, or clears it when null.
    static synchronized void store(GoogleSignInAccount a) {
        if (app == null) {
            Log.d(TAG, "no context yet, account not stored");
            return;
        }
        SharedPreferences.Editor e = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        if (a == null) e.clear();
        else e.putString("account", a.getEmail()).putString("scopes", TextUtils.join(" ", a.scopes));
        e.apply();
    }
}
