// Stand-in for Google Play Games: the members this project calls, done locally.
package com.google.android.gms.games;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AchievementsClient {
    // Keyed by "account/achievement id", kept for the process.
    private static final Map<String, Integer> STEPS = new HashMap<>();
    private static final Set<String> UNLOCKED = new HashSet<>();
    private final String account;

    AchievementsClient(String account) { this.account = account; }

    public Task<Void> unlockImmediate(String id) {
        if (TextUtils.isEmpty(id)) return Games.task(null, "unlock failed: empty id");
        UNLOCKED.add(account + "/" + id);
        Log.d(Games.TAG, "unlock " + id);
        return Games.task(null, null);
    }

    // Steps are counted, but the step totals live on the server, so steps alone never unlock:
    // the result is true only once the achievement was unlocked with unlockImmediate.
    public Task<Boolean> incrementImmediate(String id, int steps) {
        if (TextUtils.isEmpty(id) || steps <= 0) return Games.task(null, "increment failed: " + id + " by " + steps);
        String k = account + "/" + id;
        Integer old = STEPS.get(k);
        int total = (old == null ? 0 : old) + steps;
        STEPS.put(k, total);
        Log.d(Games.TAG, "increment " + id + " by " + steps + " = " + total);
        return Games.task(UNLOCKED.contains(k), null);
    }

    public Task<Intent> getAchievementsIntent() {
        Log.d(Games.TAG, "achievements intent");
        return Games.task(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"), null);
    }
}
