/*
 * Implemented by adapters whose ad is a view that SdkHub attaches itself.
 */
package com.support.google.ads;

import android.view.View;

public interface BannerAdapter {
    View getView();
}
