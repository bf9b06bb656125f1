package com.support.delicious;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.common.SdkCache;
import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.android.view.GifView;
import com.support.google.AdRegistry;

import org.json.JSONObject;

import java.util.List;

/** A row of house ad icons, laid out by the "banner" object of the layout file. */
public class BannerAdManager {
    private View view;

    public interface BannerLoadCallback {
        void onAdSelected(GifView gif, AdRegistry.AdInfo info);
    }

    /**
     * A row of up to cfg's "count" icons, height×height each, of the ads other than pid, on cfg's
     * "background" colour. In the video screen (pid of a real ad) a choice swaps the video, so only
     * ads whose video is cached as well are offered there.
     */
    public static View createBannerView(Context context, int pid, JSONObject cfg, int height,
                                        final BannerLoadCallback callback) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(Color.parseColor(cfg.optString("background", "#00000000")));
        int count = cfg.optInt("count", 1);
        List<AdRegistry.AdInfo> ads = IconAdManager.cached(false);
        if (pid >= 0) {
            ads.retainAll(IconAdManager.cached(true));
        }
        for (final AdRegistry.AdInfo info : ads) {
            if (row.getChildCount() >= count) {
                break;
            }
            if (info.id != pid) {
                final GifView gif = IconAdManager.icon(context, info);
                gif.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onAdSelected(gif, info);
                    }
                });
                row.addView(gif, new LinearLayout.LayoutParams(height, height));
            }
        }
        return row;
    }

    public boolean hasAd() {
        return !IconAdManager.cached(false).isEmpty();
    }

    /** Shows the banner w wide, its icons w / count square, at gravity, offset by x and y. */
    public void show(final String name, int gravity, int x, int y, int w, final String tag) {
        Activity activity = SdkEnv.getActivity();
        if (activity == null || !hasAd()) {
            return;
        }
        close();
        try {
            JSONObject cfg = new JSONObject(SdkCache.cache().readText(name + ".json", true, false)).getJSONObject("banner");
            int height = w / Math.max(cfg.optInt("count", 1), 1);
            view = createBannerView(activity, -1, cfg, height, new BannerLoadCallback() {
                @Override
                public void onAdSelected(GifView gif, AdRegistry.AdInfo info) {
                    SdkEnv.openPlayStore(info.packageName, IconAdManager.referral(gif.getContext(), name));
                    SdkEnv.sendEvent(2, "delicious", tag, AdRegistry.AdConfig.AD_BANNER);
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, height, gravity);
            params.setMargins(x, y, x, y);
            activity.addContentView(view, params);
            SdkEnv.sendEvent(1, "delicious", tag, AdRegistry.AdConfig.AD_BANNER);
        } catch (Exception e) {
            SdkLog.log("banner: " + e);
        }
    }

    public void close() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
