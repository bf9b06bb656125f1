/*
 * Serves the AdProvider calls by forwarding each one to one of three managers: one for icon ads,
 * one for banner ads and one for video ads. Every show call passes the fixed slot name "default".
 * The has-checks report the state of their manager, and close goes straight to the manager. The
 * combined check is true only when both the banner and the video managers hold an ad.
 */
package com.support.delicious;

import com.support.google.ads.AdProvider;

public class Master implements AdProvider {
    private IconAdManager iconAd = new IconAdManager();
    private BannerAdManager bannerAd = new BannerAdManager();
    private VideoAdManager videoAd = new VideoAdManager();

    @Override
    public boolean hasDeliciousIconAd() {
        return iconAd.hasAd();
    }

    @Override
    public void showDeliciousIconAd(int anchor, int x, int y, int w, String tag) {
        // The anchor, position, width and tag pass through unchanged; only the slot name is fixed.
        iconAd.show("default", anchor, x, y, w, tag);
    }

    @Override
    public void closeDeliciousIconAd() {
        iconAd.close();
    }

    @Override
    public boolean hasDeliciousBannerAd() {
        return bannerAd.hasAd();
    }

    @Override
    public void showDeliciousBannerAd(int gravity, int x, int y, int w, String tag) {
        bannerAd.show("default", gravity, x, y, w, tag);
    }

    @Override
    public void closeDeliciousBannerAd() {
        bannerAd.close();
    }

    @Override
    public boolean hasDeliciousVideoAd() {
        return videoAd.hasAd();
    }

    @Override
    public void showDeliciousVideoAd(String tag) {
        videoAd.show("default", 0, tag);
    }

    @Override
    public boolean hasDeliciousAd() {
        return bannerAd.hasAd() && videoAd.hasAd();
    }
}
