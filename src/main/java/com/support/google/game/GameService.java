/*
 * Interface of the game's online service. SdkHub calls init in onCreate, setPopupView on each
 * resume and onActivityResult for every result. GameCallback reports success or failure of
 * sign-in, achievement and score calls.
 */
package com.support.google.game;

import android.app.Activity;
import android.content.Intent;

/** Sign-in, achievements and leaderboards of the game's online service. */
public interface GameService {
    void init(Activity activity);

    void setPopupView(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void signIn(GameCallback loginCallback);

    void signInAgain(GameCallback loginCallback);

    boolean isSignedIn();

    boolean isAvailable();

    void signOut2(GameCallback callback);

    void updateAchievement(String id, int increment, GameCallback callback);

    void showAchievements();

    void submitScore(String id, long score, GameCallback callback);

    void showLeaderboards(String... lbId);

    interface GameCallback {
        void onSuccess();

        void onFails();
    }
}
