// Stand-in for the Google Mobile Ads SDK: what this project calls, done locally.
package com.google.android.gms.ads;

public final class AdSize {
    public static final int FULL_WIDTH = -1, AUTO_HEIGHT = -2;
    public static final AdSize BANNER = new AdSize(320, 50), FULL_BANNER = new AdSize(468, 60),
            LARGE_BANNER = new AdSize(320, 100), MEDIUM_RECTANGLE = new AdSize(300, 250),
            SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);
    final int w, h;

    public AdSize(int widthDp, int heightDp) {
        w = widthDp;
        h = heightDp;
    }

    @Override
    public String toString() { return w + "x" + h; }
}
