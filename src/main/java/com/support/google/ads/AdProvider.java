/*
 * Declares the house ads the game can check for and show: icon and banner ads placed by position
 * and width, which can be closed, and a video ad.
 */
package com.support.google.ads;

/** The house ads the game can show. */
public interface AdProvider {
    boolean hasDeliciousIconAd();

    void showDeliciousIconAd(int anchor, int x, int y, int w, String tag);

    void closeDeliciousIconAd();

    boolean hasDeliciousBannerAd();

    void showDeliciousBannerAd(int gravity, int x, int y, int w, String tag);

    void closeDeliciousBannerAd();

    boolean hasDeliciousVideoAd();

    void showDeliciousVideoAd(String tag);

    boolean hasDeliciousAd();
}
