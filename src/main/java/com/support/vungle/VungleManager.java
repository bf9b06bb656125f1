/*
 * Guards Vungle.init behind a flag so the Vungle SDK starts at most once per process, whichever
 * adapter asks first; the outcome is only logged.
 */
package com.support.vungle;

import android.app.Activity;
import android.text.TextUtils;

import com.android.common.SdkLog;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;

/** Starts the Vungle SDK once for every Vungle adapter. */
public class VungleManager {
    private static final VungleManager manager = new VungleManager();
    /**
     * Set before the init call, so a failed init is never retried.
     */
    private boolean started;

    public static VungleManager getInstance() {
        return manager;
    }

    public void init(Activity activity, String appId) {
        if (started) {
            return;
        }
        started = true;
        Vungle.init(appId, activity, new InitCallback() {
            @Override
            public void onSuccess() {
                SdkLog.log("Vungle initialized");
            }

            @Override
            public void onError(Throwable throwable) {
                SdkLog.log("Vungle init fails " + (hasMessage(throwable) ? throwable.getMessage() : ""));
            }
        });
    }

    public boolean hasMessage(Throwable throwable) {
        // A null throwable or an empty message gives false, and the log line then ends with no
        // detail.
        return throwable != null && !TextUtils.isEmpty(throwable.getMessage());
    }
}
