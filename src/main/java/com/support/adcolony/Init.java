/*
 * Configures the AdColony SDK once, from an Activity, with an app id and a zone list gathered from
 * every adcolony item in the registry's primary and secondary configs. init returns true only when
 * that configure call is made. support gates on API level 15, and requireActivity always reports
 * that an Activity is needed.
 */
package com.support.adcolony;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.adcolony.sdk.AdColony;
import com.android.common.SdkLog;
import com.support.google.AdRegistry;
import com.support.google.AdRegistry.AdConfig;
import com.support.google.AdRegistry.AdConfig.AdConfigItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Init {
    private static boolean initialized = false;

	public static boolean support() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
	}

	public static boolean init(Context context) {
	    if((context instanceof Activity) && !initialized) {
	        // The flag is set before scanning, so a scan that finds no adcolony item still blocks
	        // every later call, which then returns false without rescanning.
	        initialized = true;
	        String appId = null;
			List<String> zones = new ArrayList<String>();
			{
				Collection<AdConfig> configs = AdRegistry.getInstance().primaryConfigs
						.values();
				for(AdConfig adConfig : configs) {
					for(AdConfigItem item : adConfig.items) {
						if(item.network.equals("adcolony")) {
							// Each match overwrites appId, so the last adcolony item found,
							// secondary configs last, supplies the app id while all zones are
							// kept.
							appId = item.key;
							zones.add(item.placementId);
						}
					}
				}
			}
			{
				Collection<AdConfig> configs = AdRegistry.getInstance().secondaryConfigs
						.values();
				for(AdConfig adConfig : configs) {
					for(AdConfigItem item : adConfig.items) {
						if(item.network.equals("adcolony")) {
							appId = item.key;
							// A zone listed in several configs is added once per listing.
							zones.add(item.placementId);
						}
					}
				}
			}
			if(appId != null) {
			    SdkLog.log("Init#adcolony " + appId + " zones " + zones.size());
				AdColony.configure((Activity)context, appId, zones.toArray(new String[zones.size()]));
				return true;
			}
	    }
	    return false;
		
	}

	public static boolean requireActivity() {
		return true;
	}
}
