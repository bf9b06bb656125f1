/*
 * Reports Chartboost support on API level 15 and above; init performs no setup.
 */
package com.support.chartboost;

import android.content.Context;
import android.os.Build;

public class Init {
	
	public static boolean support() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
	}
	
	public static void init(Context context) {
		
	}
}
