// Stand-in for Firebase: the members this project calls, done locally.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
    public static final String PREFS = "com.google.firebase.iid";
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() { return INSTANCE; }

    // Made once, kept in the app's preferences (key "token"); fails without a default FirebaseApp.
    public synchronized Task<InstanceIdResult> getInstanceId() {
        TaskCompletionSource<InstanceIdResult> s = new TaskCompletionSource<>();
        try {
            SharedPreferences p = FirebaseApp.getInstance().getApplicationContext()
                    .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String token = p.getString("token", null);
            if (token == null) {
                // The token is a random UUID without dashes, made on the device. The real service
                // gets its token from Firebase servers.
                token = UUID.randomUUID().toString().replace("-", "");
                p.edit().putString("token", token).apply();
            }
            Log.d("FirebaseInstanceId", "token " + token);
            s.setResult(new InstanceIdResult(token));
        } catch (IllegalStateException e) {
            Log.d("FirebaseInstanceId", "failed: " + e.getMessage());
            s.setException(e);
        }
        return s.getTask();
    }
}
