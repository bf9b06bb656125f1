package com.support.delicious;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.common.SdkCache;
import com.android.common.SdkEnv;
import com.android.view.GifView;
import com.support.google.AdRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/** A house ad's icon over the current activity; a tap opens its store page. */
public class IconAdManager {
    private View view;
    private int next;

    /** The house ads, in id order, whose icon (or, for video, video) is in the cache folder. */
    static List<AdRegistry.AdInfo> cached(boolean video) {
        List<AdRegistry.AdInfo> ads = new ArrayList<>();
        for (AdRegistry.AdInfo info : new TreeMap<>(AdRegistry.getInstance().adInfos).values()) {
            if (SdkCache.cache().has(video ? "video" + info.videoId : "icon" + info.id, false)) {
                ads.add(info);
            }
        }
        return ads;
    }

    static String referral(Context context, String name) {
        return "utm_source=" + context.getPackageName() + "&utm_campaign=" + name;
    }

    static GifView icon(Context context, AdRegistry.AdInfo info) {
        return new GifView(context, SdkCache.cache().openCache("icon" + info.id, false));
    }

    public boolean hasAd() {
        return !cached(false).isEmpty();
    }

    /** Puts a w×w icon of the next ad at gravity anchor, offset by x and y from that side. */
    public void show(final String name, int anchor, int x, int y, int w, final String tag) {
        Activity activity = SdkEnv.getActivity();
        List<AdRegistry.AdInfo> ads = cached(false);
        if (activity == null || ads.isEmpty()) {
            return;
        }
        close();
        final AdRegistry.AdInfo info = ads.get(next++ % ads.size());
        view = icon(activity, info);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkEnv.openPlayStore(info.packageName, referral(v.getContext(), name));
                SdkEnv.sendEvent(2, "delicious", tag, AdRegistry.AdConfig.AD_ICON);
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, w, anchor);
        params.setMargins(x, y, x, y);
        activity.addContentView(view, params);
        SdkEnv.sendEvent(1, "delicious", tag, AdRegistry.AdConfig.AD_ICON);
    }

    public void close() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
