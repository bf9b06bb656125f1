package com.support.delicious;

import android.app.Activity;

import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.support.google.AdRegistry;

import java.util.List;

/** Full-screen house video ads, played by VideoActivity. */
public class VideoAdManager {
    private int next;

    public boolean hasAd() {
        return !IconAdManager.cached(true).isEmpty();
    }

    /** Launches VideoActivity for ad id, or for the next ad with a cached video when id is 0. */
    public void show(String name, int id, String tag) {
        List<AdRegistry.AdInfo> ads = IconAdManager.cached(true);
        AdRegistry.AdInfo info = id != 0 ? AdRegistry.getInstance().adInfos.get(id)
                : ads.isEmpty() ? null : ads.get(next++ % ads.size());
        Activity activity = SdkEnv.getActivity();
        if (info == null || activity == null) {
            SdkLog.log("video ad " + id + " unavailable");
            return;
        }
        VideoActivity.launch(activity, tag, info.id, name + ".json", IconAdManager.referral(activity, name));
    }
}
