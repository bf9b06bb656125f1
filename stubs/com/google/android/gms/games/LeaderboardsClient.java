// Stand-in for Google Play Games: the members this project calls, done locally.
package com.google.android.gms.games;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";
    private static final String ACTION = "com.google.android.gms.games.VIEW_LEADERBOARDS";
    // Best score keyed by "account/leaderboard id", kept for the process.
    private static final Map<String, Long> BEST = new HashMap<>();
    private final String account;

    LeaderboardsClient(String account) { this.account = account; }

    public Task<Void> loadLeaderboardMetadata(boolean forceReload) {
        Log.d(Games.TAG, "load leaderboards force " + forceReload);
        return Games.task(null, null);
    }

    public Task<ScoreSubmissionData> submitScoreImmediate(String leaderboardId, long score) {
        if (TextUtils.isEmpty(leaderboardId)) return Games.task(null, "score failed: empty id");
        String k = account + "/" + leaderboardId;
        Long old = BEST.get(k);
        // Here higher always counts as best, and scores last only for the process, while the
        // library keeps them on the server, where a leaderboard may rank lower scores first.
        long best = old == null ? score : Math.max(old, score);
        BEST.put(k, best);
        Log.d(Games.TAG, "score " + leaderboardId + " = " + score + ", best " + best);
        return Games.task(new ScoreSubmissionData(leaderboardId, best), null);
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        Log.d(Games.TAG, "leaderboards intent");
        return Games.task(new Intent(ACTION), null);
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        if (TextUtils.isEmpty(leaderboardId)) return Games.task(null, "leaderboard intent failed: empty id");
        Log.d(Games.TAG, "leaderboard intent " + leaderboardId);
        return Games.task(new Intent(ACTION).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId), null);
    }
}
