package com.support.vungle;

/** The one Vungle placement that the interstitial and the rewarded adapter share. */
public class Placements {
    public static final String placementId = "DEFAULT";
}
