// Stand-in for Google Sign-In: the members this project calls, done locally.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class GoogleSignInAccount {
    private final String email;
    final Set<Scope> scopes;

    GoogleSignInAccount(String email, Scope[] scopes) {
        this.email = email;
        this.scopes = new LinkedHashSet<>(Arrays.asList(scopes));
    }

    public String getEmail() { return email; }
}
