/*
 * Tests for the game service that SdkHub builds. It signs in through a screen started for a
 * result, keeps the session across a later start, and ties achievements, scores and Play Games
 * screens to that session. Each test drives the hub's lifecycle by hand through onCreate, onResume
 * and onActivityResult, then drains the main looper so posted callbacks run before anything is
 * asserted. Outcomes are read from three places: the list the callback appends "ok" or "fail" to,
 * the intents the activity was asked to start for a result, and the messages logged under the
 * "PlayGames" tag.
 */
package com.support.ga;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.LeaderboardsClient;
import com.support.google.SdkHub;
import com.support.google.game.GameService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UCenterTest {
    /**
     * The hub is the process singleton, so a signed-in account from one start() is still seen by a
     * later start() in the same test, and the first test relies on this.
     */
    private final SdkHub hub = SdkHub.getInstance();
    /**
     * Holds callback outcomes in call order. Tests read the last entry, or clear the list before a
     * step and then compare the whole list.
     */
    private final List<String> calls = new ArrayList<>();
    private final GameService.GameCallback cb = new GameService.GameCallback() {
        public void onSuccess() { calls.add("ok"); }
        public void onFails() { calls.add("fail"); }
    };
    private ActivityController<Activity> controller;
    /**
     * This is the activity whose started intents opened() reads. It is replaced by each start()
     * and, in the leaderboard test, by a second activity.
     */
    private Activity activity;

    /**
     * Builds a fresh resumed activity and feeds it to onCreate and then onResume. It idles so work
     * posted during startup is finished before the game service is fetched.
     */
    private GameService start() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        hub.onCreate(activity);
        hub.onResume(activity);
        idle();
        return hub.getGameService();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so callbacks posted to the main looper have reached calls. It returns null when
     * no callback has fired yet.
     */
    private String last() {
        idle();
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    /**
     * Delivers a sign-in result with request code 327, the code the first test asserts the sign-in
     * screen is started with. A null intent arrives as RESULT_CANCELED and any intent as
     * RESULT_OK, so tests can reach both paths.
     */
    private void result(Intent data) {
        hub.onActivityResult(327, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    }

    /**
     * Runs a whole sign-in and leaves "ok" in calls. The sign-in screen is consumed here, so later
     * opened() checks see only intents started afterwards.
     */
    private GameService signedIn() {
        GameService game = start();
        game.signIn(cb);
        opened();
        result(new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, "p@x.com"));
        idle();
        return game;
    }

    /**
     * Removes and returns the next intent started for a result, so two calls in a row see
     * different intents. It returns null when nothing is queued.
     */
    private Intent opened() {
        idle();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        return started == null ? null : started.intent;
    }

    /**
     * Prefix match, so tests can ignore trailing values such as the running total after an
     * increment.
     */
    private boolean logged(String tag, String prefix) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) return true;
        }
        return false;
    }

    @Test
    public void signInShowsScreenThenAccountSignsInAndLaterStartRestores() {
        GameService game = start();
        assertFalse(game.isSignedIn());
        game.signIn(cb);
        idle();
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(327, screen.requestCode);
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, screen.intent.getAction());
        result(new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, "p@x.com"));
        assertEquals("ok", last());
        assertEquals(1, calls.size());
        assertTrue(game.isSignedIn());

        // A second start on the same hub is already signed in and opens no screen. A further
        // signIn answers "ok" at once.
        GameService again = start();
        assertTrue(again.isSignedIn());
        assertNull(opened());
        again.signIn(cb);
        assertEquals("ok", last());
        assertNull(opened());
    }

    @Test
    public void failedSignInCallsFailsAndShowsTheMessage() {
        GameService game = start();
        game.signIn(cb);
        idle();
        // Clearing here lets the exact list check below see only what the cancelled result
        // produced.
        calls.clear();
        // A cancelled result with no data calls onFails but opens no dialog.
        result(null);
        assertEquals("[fail]", calls.toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // An OK result without an account shows SIGN_IN_CANCELLED. When a status code and message
        // are present, the message itself ("offline") is shown instead.
        result(new Intent());
        assertEquals("fail", last());
        assertEquals("SIGN_IN_CANCELLED", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        result(new Intent().putExtra(GoogleSignIn.EXTRA_STATUS_CODE, 7).putExtra(GoogleSignIn.EXTRA_STATUS_MESSAGE, "offline"));
        assertEquals("offline", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(game.isSignedIn());
    }

    @Test
    public void signOutEndsSessionAndCallsFail() {
        GameService game = signedIn();
        // After sign-out, every session-bound call fails and neither screen opens. The sign-out
        // also holds for a fresh start.
        game.signOut2(cb);
        assertEquals("ok", last());
        assertFalse(game.isSignedIn());
        game.updateAchievement("first_win", 1, cb);
        assertEquals("fail", last());
        game.submitScore("best_score", 10, cb);
        assertEquals("fail", last());
        game.showAchievements();
        game.showLeaderboards();
        assertNull(opened());
        assertFalse(start().isSignedIn());
    }

    @Test
    public void availableOnlyWithPlayServices() {
        GameService game = start();
        // Availability follows whether the Play services package is installed in the shadow
        // package manager.
        assertFalse(game.isAvailable());
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(gms);
        assertTrue(game.isAvailable());
    }

    @Test
    public void achievementsUnlockOrIncrementByConfigId() {
        GameService game = signedIn();
        // Config ids gain an "ach_" prefix. "first_win" unlocks, while "find_100" (incremental in
        // the shipped config) increments by the given 5.
        game.updateAchievement("first_win", 1, cb);
        assertEquals("ok", last());
        assertTrue(logged("PlayGames", "unlock ach_first_win"));
        game.updateAchievement("find_100", 5, cb);
        assertEquals("ok", last());
        assertTrue(logged("PlayGames", "increment ach_find_100 by 5 ="));
        calls.clear();
        // An id that already carries the prefix is not a config id, so it fails.
        game.updateAchievement("ach_first_win", 1, cb);
        assertEquals("[fail]", calls.toString());
        game.showAchievements();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", opened().getAction());
    }

    @Test
    public void scoresGoToConfiguredLeaderboard() {
        GameService game = signedIn();
        // Scores go to the config id with an "lb_" prefix, and passing the prefixed id fails.
        game.submitScore("best_score", 1200, cb);
        assertEquals("ok", last());
        assertTrue(logged("PlayGames", "score lb_best_score = 1200"));
        calls.clear();
        game.submitScore("lb_best_score", 5, cb);
        assertEquals("[fail]", calls.toString());
    }

    @Test
    public void leaderboardsOpenOneOrAllAndPopupsFollowActivity() {
        GameService game = signedIn();
        // Resuming a second activity moves the popup view to that activity's decor view.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        hub.onResume(activity);
        assertTrue(logged("PlayGames", "popup view " + activity.getWindow().getDecorView()));
        // A known config id adds the leaderboard id extra. A call with no argument, or with an
        // unknown id, opens the all-leaderboards screen without it.
        game.showLeaderboards("best_score");
        assertEquals("lb_best_score", opened().getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
        game.showLeaderboards();
        assertNull(opened().getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
        game.showLeaderboards("nope");
        Intent all = opened();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", all.getAction());
        assertFalse(all.hasExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
    }
}
