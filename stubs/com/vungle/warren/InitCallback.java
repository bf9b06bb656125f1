// Stand-in for the Vungle SDK: what this project calls, done locally.
package com.vungle.warren;

public interface InitCallback {
    void onSuccess();
    void onError(Throwable throwable);
}
