// Stand-in for the Facebook SDK: the members this project calls, done locally.
package com.facebook.applinks;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class AppLinkData {
    // The deferred link is read from these app preferences (file, key), and removed once delivered.
    public static final String PREFS = "com.facebook.applinks";
    public static final String KEY_DEFERRED_LINK = "deferred_link";
    private final Uri targetUri;

    private AppLinkData(Uri targetUri) { this.targetUri = targetUri; }

    public Uri getTargetUri() { return targetUri; }

    public interface CompletionHandler { void onDeferredAppLinkDataFetched(AppLinkData appLinkData); }

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler handler) {
        SharedPreferences p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String link = p.getString(KEY_DEFERRED_LINK, null);
        p.edit().remove(KEY_DEFERRED_LINK).apply();
        Log.d("AppLinks", "deferred link " + link);
        final AppLinkData data = TextUtils.isEmpty(link) ? null : new AppLinkData(Uri.parse(link));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() { handler.onDeferredAppLinkDataFetched(data); }
        });
    }
}
