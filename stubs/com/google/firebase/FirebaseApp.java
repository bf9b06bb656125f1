// Stand-in for Firebase: the members this project calls, done locally.
package com.google.firebase;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class FirebaseApp {
    public static final String META_PROJECT_ID = "firebase_project_id";
    private static FirebaseApp instance;
    private final Context context;
    private final FirebaseOptions options;

    private FirebaseApp(Context context, FirebaseOptions options) {
        this.context = context;
        this.options = options;
    }

    // Sets up the default app once; project id from manifest <meta-data firebase_project_id>, else the package name.
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            // The real FirebaseApp reads its options from google-services resources, not manifest
            // meta-data or the package name. Its initializeApp returns null when those are
            // missing; this one never does.
            String id = app.getPackageName();
            try {
                Bundle md = app.getPackageManager().getApplicationInfo(id, PackageManager.GET_META_DATA).metaData;
                if (md != null && md.get(META_PROJECT_ID) != null) id = String.valueOf(md.get(META_PROJECT_ID));
            } catch (PackageManager.NameNotFoundException ignored) { }
            instance = new FirebaseApp(app, new FirebaseOptions(id));
            Log.d("FirebaseApp", "initialized project " + id);
        }
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) throw new IllegalStateException("Default FirebaseApp is not initialized");
        return instance;
    }

    public FirebaseOptions getOptions() { return options; }

    public Context getApplicationContext() { return context; }
}
