/*
 * Connects the game's GameService calls to Google Play Games sign-in, achievements and
 * leaderboards. It keeps a weak reference to the current Activity and a signed-in flag, and once
 * an account is known it holds achievement and leaderboard clients built for that account. Sign-in
 * tries three things in order: a cached account that already has the games scopes, then a silent
 * sign-in, then the interactive sign-in screen. That screen's result only arrives when the host
 * forwards it to onActivityResult, which then reports to the callback stored by signIn.
 * Achievement and leaderboard ids are logical keys that are mapped to Play Games ids through
 * AdRegistry's config, and results go back through GameCallback. init or setPopupView must run
 * before the other methods, because those methods read activityRef without checking it for null.
 */
package com.support.ga;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.support.google.AdRegistry;
import com.support.google.game.GameService;

import java.lang.ref.WeakReference;

public class UCenter implements GameService {
    /**
     * The Activity is held weakly so this service does not keep a finished screen alive. Each use
     * calls get() and handles a null result.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Set to true only in onLoginSuccess and back to false only after a sign-out task completes.
     * It gates every achievement and leaderboard call.
     */
    private boolean signedIn;
    /**
     * Created in onLoginSuccess. It stays null if the Activity was already gone at that moment,
     * which submitScore and showLeaderboards check.
     */
    private LeaderboardsClient leaderboardsClient;
    /**
     * Created together with leaderboardsClient in onLoginSuccess. It is null until then, which
     * updateAchievement and showAchievements check.
     */
    private AchievementsClient achievementsClient;
    /**
     * The callback from the latest signIn call. It is kept so the interactive sign-in outcome,
     * which arrives later in onActivityResult, reaches the right caller.
     */
    private GameCallback loginCallback;

    @Override
    public void init(Activity activity) {
        Log.d("Google", "Google Game Center created");
        this.activityRef = new WeakReference<>(activity);
        // DEFAULT_GAMES_SIGN_IN carries the games scopes. An account that already grants them
        // needs no sign-in UI.
        GoogleSignInOptions signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (GoogleSignIn.hasPermissions(account, signInOptions.getScopeArray())) {
            // A null callback restores the session quietly at start-up without notifying anyone.
            onLoginSuccess(null, account);
        }
    }

    @Override
    public void setPopupView(Activity activity) {
        // Later dialogs, sign-in screens and viewer screens attach to this Activity from now on.
        activityRef = new WeakReference<>(activity);
        try {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
            // Without a cached account there is no games client to configure, so popups stay as
            // they were.
            if (account != null) {
                // Games popups such as achievement notices are drawn over this Activity's decor
                // view.
                Games.getGamesClient(activity, account).setViewForPopups(activity.getWindow().getDecorView());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 327 is the request code that signIn passes to startActivityForResult. Results for 328,
        // 329 and 12345 pass through here untouched.
        if (requestCode == 327) {
            Log.d("Google", "Google Sign in result callback from Google SDK");
            // A missing intent counts as a failed sign-in. Only a stored callback is told.
            if (intent == null) {
                if (loginCallback != null) {
                    Log.d("Google", "Google, BAD, login Failed");
                    loginCallback.onFails();
                }
                return;
            }
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            if (result.isSuccess()) {
                GoogleSignInAccount account = result.getSignInAccount();
                Log.d("Google", "Google, Great, login success");
                onLoginSuccess(loginCallback, account);
            } else {
                // The status message can be absent. In that case the name of the status code is
                // used, so the dialog always has text.
                String message = result.getStatus().getStatusMessage();
                if (message == null || message.isEmpty()) {
                    message = GoogleSignInStatusCodes.getStatusCodeString(result.getStatus().getStatusCode());
                }
                // The dialog needs a live Activity. If it is gone, only the callback below learns
                // of the failure.
                final Activity activity = activityRef.get();
                if (activity != null) {
                    new AlertDialog.Builder(activity).setMessage(message).
                            setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // Tapping OK starts the status resolution under request
                                        // code 12345. onActivityResult does not handle that code,
                                        // so its outcome never reaches loginCallback.
                                        result.getStatus().startResolutionForResult(activity, 12345);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).show();
                }
                // The failure is reported straight away, whether or not the user ever taps OK.
                if (loginCallback != null) {
                    loginCallback.onFails();
                }
            }
        }
    }

    /**
     * Shared finish step for init, for both the cached and silent paths of signIn, and for
     * onActivityResult. It marks the service signed in, builds the clients and routes popups to
     * the current window when the Activity still exists, and then tells the callback if there is
     * one. signedIn becomes true even when no clients can be built; later calls then find them
     * null and report failure.
     */
    private void onLoginSuccess(GameService.GameCallback callback, final GoogleSignInAccount account) {
        Log.d("Google", "Google onLoginSuccess");
        signedIn = true;
        Activity activity = activityRef.get();
        if (activity != null) {
            achievementsClient = Games.getAchievementsClient(activity, account);
            leaderboardsClient = Games.getLeaderboardsClient(activity, account);
            // Requests leaderboard metadata with forceReload set to true. The returned task is not
            // observed.
            leaderboardsClient.loadLeaderboardMetadata(true);
            Games.getGamesClient(activity, account).setViewForPopups(activity.getWindow().getDecorView());
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void signIn(final GameCallback loginCallback) {
        // Stored before any branch so that the interactive path, finished later in
        // onActivityResult, answers this caller.
        this.loginCallback = loginCallback;
        Activity activity = activityRef.get();
        if (activity != null) {
            final GoogleSignInOptions signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
            if (GoogleSignIn.hasPermissions(account, signInOptions.getScopeArray())) {
                onLoginSuccess(loginCallback, account);
            } else {
                // No account with the game scopes yet. Try the silent sign-in first.
                GoogleSignInClient signInClient = GoogleSignIn.getClient(activity, signInOptions);
                // The listener is registered against the Activity, so the Tasks API drops it if
                // that Activity stops before sign-in completes.
                signInClient.silentSignIn().addOnCompleteListener(activity, new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            Log.d("Google", "Slient Login success");
                            GoogleSignInAccount account = task.getResult();
                            onLoginSuccess(loginCallback, account);
                        } else {
                            // Player will need to sign in explicitly via the UI; its result, in
                            // onActivityResult, tells the callback.
                            Log.d("Google", "Slient Login failed, show the sign-in explicitly");
                            GoogleSignInClient signInClient = GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
                            Intent intent = signInClient.getSignInIntent();
                            // This request code must stay equal to the one checked in
                            // onActivityResult, or the sign-in result is never handled.
                            activity.startActivityForResult(intent, 327);
                        }
                    }
                });
            }
        } else {
            // No live Activity means no sign-in can start, so the caller is failed at once.
            loginCallback.onFails();
        }
    }

    @Override
    public void signInAgain(GameCallback loginCallback) {
        // No state is reset first, so a cached account with the games scopes succeeds immediately,
        // exactly as in signIn.
        signIn(loginCallback);
    }

    @Override
    public boolean isSignedIn() {
        // Returns this object's own flag rather than querying the current Google account.
        return signedIn;
    }

    @Override
    public boolean isAvailable() {
        Activity activity = activityRef.get();
        if (activity != null) {
            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            int result = googleAPI.isGooglePlayServicesAvailable(activity);
            // Any status other than SUCCESS, such as Play services being missing or out of date,
            // counts as unavailable.
            return result == ConnectionResult.SUCCESS;
        } else {
            return false;
        }
    }


    @Override
    public void signOut2(final GameCallback callback) {
        final Activity activity = activityRef.get();
        if (activity != null) {
            GoogleSignInClient signInClient = GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
            signInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        callback.onSuccess();
                    } else {
                        callback.onFails();
                    }
                    // Cleared after the callback whether or not the sign-out task succeeded. The
                    // existing clients are kept, but isSignedIn now blocks their use.
                    signedIn = false;
                }
            });
        } else {
            callback.onFails();
        }
    }

    @Override
    public void updateAchievement(String id, int increment, final GameCallback callback) {
        if (isSignedIn()) {
            if (achievementsClient != null) {
                // The id is a logical key into the configured achievement map. info.id is the Play
                // Games id that is actually sent.
                AdRegistry.GameConfig.AchievementInfo info = AdRegistry.instance().config.achievements.get(id);
                if (info != null) {
                    // Incremental achievements advance by the given increment. Other achievements
                    // are unlocked outright and the increment is ignored.
                    if (info.incremental) {
                        // The failure listener only logs. The complete listener reports both
                        // outcomes, so a failed task calls onFails once, from there.
                        achievementsClient.incrementImmediate(info.id, increment).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                e.printStackTrace();
                                SdkLog.log("Step Achievement:" + e.getMessage());
                            }
                        }).addOnCompleteListener(new OnCompleteListener<Boolean>() {

                            @Override
                            public void onComplete(@NonNull Task<Boolean> task) {
                                if (task.isSuccessful()) {
                                    callback.onSuccess();
                                }
                                else {
                                    callback.onFails();
                                }
                            }
                        });
                    } else {
                        achievementsClient.unlockImmediate(info.id).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                e.printStackTrace();
                                SdkLog.log("Common Achievement:" + e.getMessage());
                            }
                        }).addOnCompleteListener(new OnCompleteListener<Void>() {

                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {
                                    callback.onSuccess();
                                }
                                else {
                                    callback.onFails();
                                }
                            }
                        });
                    }
                    // Skips the shared failure path. The task's completion answers the callback
                    // later.
                    return;
                }
            }
            // Reached when the client is null or the id has no config entry.
            SdkLog.log("Achievement fails " + achievementsClient + " id " + id);
        } else {
            SdkLog.log("not login");
        }
        // Every path that does not start a task ends here, so each call without a task is answered
        // with onFails.
        callback.onFails();
    }

    @Override
    public void showAchievements() {
        if (isSignedIn()) {
            final Activity activity = activityRef.get();
            if (activity != null) {
                if (achievementsClient != null) {
                    // Does nothing when not signed in, when the Activity is gone or when the
                    // client is null. A failed intent task is not reported either.
                    achievementsClient.getAchievementsIntent()
                            .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                @Override
                                public void onSuccess(Intent intent) {
                                    // Request code 328 is not acted on in onActivityResult.
                                    activity.startActivityForResult(intent, 328);
                                }
                            });
                }

            }
        }
    }

    @Override
    public void submitScore(String id, long score, final GameCallback callback) {
        // Uses the same shape as updateAchievement: start a task and return, or fall through to
        // onFails for a missing client, a missing config entry or a signed-out state.
        if (isSignedIn() && leaderboardsClient != null) {
            AdRegistry.GameConfig.LeaderboardInfo leaderboard = AdRegistry.instance().config.leaderboards.get(id);
            if (leaderboard != null) {
                leaderboardsClient.submitScoreImmediate(leaderboard.id, score).addOnCompleteListener(new OnCompleteListener<ScoreSubmissionData>() {
                    @Override
                    public void onComplete(@NonNull Task<ScoreSubmissionData> task) {
                        if (task.isSuccessful()) {
                            callback.onSuccess();
                        } else {
                            try {
                                // Guarded so that a missing exception cannot stop onFails from
                                // being called.
                                task.getException().printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            callback.onFails();
                        }
                    }
                });
                return;
            }
        }
        callback.onFails();
    }

    @Override
    public void showLeaderboards(String... lbId) {
        if (isSignedIn()) {
            final Activity activity = activityRef.get();
            if (activity != null) {
                if (leaderboardsClient != null) {
                    Task<Intent> intentTask;
                    if (lbId.length == 0) {
                        // show all
                        intentTask = leaderboardsClient.getAllLeaderboardsIntent();
                    } else {
                        AdRegistry.GameConfig.LeaderboardInfo leaderboard = AdRegistry.instance().config.leaderboards.get(lbId[0]);
                        if (leaderboard != null) {
                            intentTask = leaderboardsClient.getLeaderboardIntent(leaderboard.id);
                        } else {
                            // no leaderboard id config
                            intentTask = leaderboardsClient.getAllLeaderboardsIntent();
                        }
                    }
                    intentTask.addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            try {
                                // startActivityForResult can throw, for example when nothing can
                                // handle the intent. The catch turns that into a toast instead of
                                // a crash.
                                activity.startActivityForResult(intent, 329);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                SdkEnv.toast("Show Leader Board fails, maybe you should upgrade your Play Game app");
                            }
                        }
                    });
                }

            }
        }
    }

    /**
     * Lifecycle hook with no work to do. Sign-in state is not refreshed on start.
     */
    public void onStart() {
    }

    public void onStop() {
    }
}
