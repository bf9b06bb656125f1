// Stand-in for the Google Mobile Ads SDK: what this project calls, done locally.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

// Shared ad view: a non-empty ad unit id fills (onAdLoaded), an empty one fails; a filled view
// reports onAdImpression each time it is on screen (attached to a window).
public abstract class BaseAdView extends FrameLayout {
    private static final String TAG = "GoogleAds";
    protected Core zzaaq = new Core();
    private AdSize size;
    private String unitId;
    private AdListener listener;
    private boolean destroyed;
    private boolean loaded;

    static final class Core {
        private final VideoController vc = new VideoController();
        VideoController getVideoController() { return vc; }
    }

    protected BaseAdView(Context context, int type) {
        super(context);
    }

    protected BaseAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected BaseAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected void setSize(AdSize s) {
        size = s;
        requestLayout();
    }

    public void setAdUnitId(String id) { unitId = id; }
    public void setAdListener(AdListener l) { listener = l; }

    public void loadAd(PublisherAdRequest request) {
        final String unit = unitId;
        Log.d(TAG, "load view " + unit + " size " + size + " " + request);
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener l = listener;
            if (destroyed || l == null) return;
            if (TextUtils.isEmpty(unit)) {
                Log.d(TAG, "view failed " + unit);
                l.onAdFailedToLoad(1); // 1: invalid request
                return;
            }
            Log.d(TAG, "view loaded " + unit);
            loaded = true;
            l.onAdLoaded();
            if (isAttachedToWindow()) l.onAdImpression();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AdListener l = listener;
        if (loaded && !destroyed && l != null) {
            Log.d(TAG, "impression " + unitId);
            l.onAdImpression();
        }
    }

    // A tap on the ad is a click that takes the user out of the app.
    @Override
    public boolean performClick() {
        AdListener l = listener;
        Log.d(TAG, "click " + unitId);
        if (!destroyed && l != null) {
            l.onAdClicked();
            l.onAdLeftApplication();
        }
        return super.performClick();
    }

    public void destroy() {
        Log.d(TAG, "destroy view " + unitId);
        destroyed = true;
        listener = null;
    }

    public void pause() { Log.d(TAG, "pause view " + unitId); }
    public void resume() { Log.d(TAG, "resume view " + unitId); }

    // Sized from the ad size in dp; FULL_WIDTH takes the offered width, AUTO_HEIGHT is 50dp.
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (size == null) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(size.w == AdSize.FULL_WIDTH ? MeasureSpec.getSize(widthSpec) : Math.round(size.w * d),
                Math.round((size.h == AdSize.AUTO_HEIGHT ? 50 : size.h) * d));
    }
}
