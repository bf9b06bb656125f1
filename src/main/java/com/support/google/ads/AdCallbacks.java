package com.support.google.ads;

public interface AdCallbacks {
    interface LoadCallback {
        void onAdLoadSuccess(InterstitialAdapter adapter);

        void onAdLoadFails(InterstitialAdapter adapter);
    }

    interface ShowCallback {
        void onAdShow();

        void onAdClosed();

        void onAdClicked();

        void onAdShowFails();

        /** skipped is true when the video was not watched to its reward. */
        void onAdReward(boolean skipped);
    }
}
