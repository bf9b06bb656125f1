/*
 * Reports AppLovin support on API level 11 and above; init does nothing.
 */
package com.support.applovin;

import android.content.Context;
import android.os.Build;

public class Init {
	
	public static boolean support() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
	
	public static void init(Context context) {
	}
}
