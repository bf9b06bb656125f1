/*
 * Android ad view whose constructors forward to BaseAdView; its video controller comes from the
 * inherited zzaaq field when that field is set.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.common.internal.Preconditions;

public final class BannerView extends BaseAdView {
	
	public BannerView(Context context) {
		super(context, 0);
		Preconditions.checkNotNull(context, "Context cannot be null");
	}
	
	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}
	
	public BannerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle, 0);
	}
	
	public final VideoController getVideoController() {
		// Returns null while zzaaq is still unset.
		if (zzaaq != null) {
			return zzaaq.getVideoController();
		}
		return null;
	}
}
