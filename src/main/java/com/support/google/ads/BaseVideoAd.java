/*
 * Marker base for video adapters; it adds nothing to InterstitialAdapter.
 */
package com.support.google.ads;

public abstract class BaseVideoAd extends InterstitialAdapter {
}
