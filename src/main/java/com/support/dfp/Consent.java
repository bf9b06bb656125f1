/*
 * Decides from the device locale whether the user is in the EEA, and builds the extras bundle that
 * asks for non-personalized ads.
 */
package com.support.dfp;

import android.os.Bundle;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Ad consent: users in the EEA get non-personalized ads ("npa" = "1"). */
public class Consent {
    private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
            "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT",
            "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");

    public static boolean isEea() {
        // Uses the locale's country, not the device's location: "de_DE" gives "DE" and true, and a
        // locale with no country matches nothing.
        return EEA.contains(Locale.getDefault().getCountry());
    }

    public static Bundle getExtras() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }
}
