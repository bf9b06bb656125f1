// Stand-in for the Vungle SDK: what this project calls, done locally.
package com.vungle.warren;

public interface LoadAdCallback {
    void onAdLoad(String placementId);
    void onError(String placementId, Throwable reason);
}
