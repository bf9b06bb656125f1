// Stand-in for Google Play Games: the members this project calls, done locally.
package com.google.android.gms.games;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class Games {
    static final String TAG = "PlayGames";

    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        return new AchievementsClient(account.getEmail());
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient(account.getEmail());
    }

    public static GamesClient getGamesClient(Activity activity, GoogleSignInAccount account) {
        return new GamesClient();
    }

    // A finished task: failed with IllegalArgumentException(error) when error is set.
    static <T> Task<T> task(T result, String error) {
        // The task comes back already finished and makes no server call, while the library's tasks
        // finish later.
        TaskCompletionSource<T> s = new TaskCompletionSource<>();
        if (error == null) {
            s.setResult(result);
        } else {
            Log.d(TAG, error);
            s.setException(new IllegalArgumentException(error));
        }
        return s.getTask();
    }
}
