/*
 * Implements CloudServices on Google Play Games: sign-in, achievements and one top-scores
 * leaderboard. The constructor initializes the SDK, starts a sign-in attempt and builds a two-way
 * map between the core AchievementInfo ids and the Play ids taken from string resources. Sign-in
 * state lives in two AtomicBooleans and one pending listener. signIn stores the listener, and
 * signInInternal's completion callback updates the flags and then notifies it through a wrapper
 * that posts to the libGDX thread. Play calls run on the UI thread through runOnUiThread, and
 * loaded achievements are posted back to the libGDX thread. Cloud save and sign-out throw.
 */
package com.soldatix.magnetter.android.playservices;

import android.app.Activity;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.soldatix.dashysmash.R;
import com.soldatix.magnetter.data.achievements.AchievementInfo;
import com.soldatix.magnetter.external.SaveData;
import com.soldatix.magnetter.external.achievements.AchievementSyncInfo;
import com.soldatix.magnetter.external.cloudservices.CloudServices;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.achievement.Achievement;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class PlayServicesHandler implements CloudServices {
    private static final String TAG = PlayServicesHandler.class.getSimpleName();
    /**
     * Request codes passed to startActivityForResult when opening the leaderboard and achievement
     * screens.
     */
    private static final int RC_LEADERBOARD_UI = 230000;
    private static final int RC_ACHIEVEMENT_UI = 230001;

    private final Activity activity;

    /**
     * Inverse maps kept in step by registerAchievement. A lookup of an unregistered id returns
     * null, and if two core ids shared one Play id, the reverse map would keep the last one
     * registered.
     */
    private final Map<String, String> coreToLocalAchievements = new HashMap<>();
    private final Map<String, String> localToCoreAchievements = new HashMap<>();

    /**
     * isSignInProcess is true from the start of signInInternal until its completion callback.
     * isSignedIn holds the outcome of the most recent attempt.
     */
    private AtomicBoolean isSignInProcess = new AtomicBoolean(false);
    private AtomicBoolean isSignedIn = new AtomicBoolean(false);
    /**
     * At most one caller waits for sign-in; signIn tells any earlier waiter that it failed before
     * replacing it.
     */
    private SignInListener lastSignInListener;

    public PlayServicesHandler(Activity activity) {
        this.activity = activity;

        PlayGamesSdk.initialize(activity);
        // This first attempt has no listener. A signIn call made while it runs only stores its
        // listener, which the same completion callback then notifies.
        signInInternal();

        registerAchievementIds();
    }

    private void registerAchievementIds() {
        // Each AchievementInfo id is paired with its Play id from resources. These ten pairs are
        // the only ids the two lookup methods resolve.
        registerAchievement(AchievementInfo.EXPLODE_BARRELS.getId(), activity.getString(R.string.achievement_fireworks));
        registerAchievement(AchievementInfo.OPEN_CHESTS.getId(), activity.getString(R.string.achievement_treasure));
        registerAchievement(AchievementInfo.JUGGLE_ITEMS.getId(), activity.getString(R.string.achievement_the_juggler));
        registerAchievement(AchievementInfo.OPEN_RARE_CHESTS.getId(), activity.getString(R.string.achievement_rare_finds));
        registerAchievement(AchievementInfo.BREAK_PLATFORMS.getId(), activity.getString(R.string.achievement_ground_zero));
        registerAchievement(AchievementInfo.USE_BOOSTS.getId(), activity.getString(R.string.achievement_force_user));
        registerAchievement(AchievementInfo.UNLOCK_HEROES.getId(), activity.getString(R.string.achievement_band_of_brothers));
        registerAchievement(AchievementInfo.UNLOCK_FIRST_STAGE.getId(), activity.getString(R.string.achievement_passer));
        registerAchievement(AchievementInfo.UNLOCK_SECOND_STAGE.getId(), activity.getString(R.string.achievement_passer_two));
        registerAchievement(AchievementInfo.OWN_PROGRESS_TREE.getId(), activity.getString(R.string.achievement_the_owner));
    }

    private void registerAchievement(String key, String value) {
        coreToLocalAchievements.put(key, value);
        localToCoreAchievements.put(value, key);
    }

    @Override
    public PlatformType getPlatformType() {
        return PlatformType.PLAY_SERVICES;
    }

    @Override
    public void signIn(SignInListener listener) {
        // A caller still waiting from an earlier signIn receives onSignInFailed, so only the
        // newest listener stays pending.
        if (lastSignInListener != null) {
            lastSignInListener.onSignInFailed();
            lastSignInListener = null;
        }

        if (isSignedIn.get()) {
            // When already signed in, the listener is called at once on the caller's thread,
            // without the posting wrapper.
            listener.onSignInSucceeded();
            return;
        } else {
            lastSignInListener = new SignInListenerThreadSafeWrapper(listener);
            // The running attempt's completion callback will notify the listener just stored, so
            // no second attempt starts.
            if (isSignInProcess.get()) {
                return;
            } else {
                activity.runOnUiThread(this::signInInternal);
            }
        }
    }

    private void signInInternal() {
        // Together these guards make repeat calls no-ops while an attempt runs or after success,
        // so only a failed attempt can be retried.
        if (isSignInProcess.get()) return;
        if (isSignedIn.get()) return;

        isSignInProcess.set(true);

        GamesSignInClient signInClient = PlayGames.getGamesSignInClient(activity);
        signInClient.signIn();
        signInClient.isAuthenticated().addOnCompleteListener(task -> {
            // Success needs both a successful task and an authenticated result. Any other outcome,
            // including a failed task, sets isSignedIn to false.
            boolean isSucceeded = (task.isSuccessful() && task.getResult().isAuthenticated());

            // The flags change before the listener is notified, so a listener that checks
            // isSignedIn sees the new outcome.
            isSignInProcess.set(false);
            isSignedIn.set(isSucceeded);

            if (lastSignInListener != null) {
                if (isSucceeded) {
                    lastSignInListener.onSignInSucceeded();
                } else {
                    lastSignInListener.onSignInFailed();
                }
                lastSignInListener = null;
            }
        });
    }

    @Override
    public boolean isSignedIn() {
        return isSignedIn.get();
    }

    @Override
    public void signOut() {
        throw new UnsupportedOperationException("Sign out operation is not supported by Google Play Game Services");
    }

    @Override
    public void loadAchievements(AchievementSyncListener listener) {
        activity.runOnUiThread(() -> {
            AchievementsClient client = PlayGames.getAchievementsClient(activity);
            // load(false) lets Play answer from cached data instead of forcing a server reload.
            client.load(false).addOnSuccessListener(data -> {
                Array<AchievementSyncInfo> achievements = new Array<>();
                for (Achievement i : data.get()) {
                    // A Play achievement that is not among the registered pairs gets a null core
                    // id.
                    String coreAchievementId = getCoreAchievementId(i.getAchievementId());
                    boolean completed = i.getState() == Achievement.STATE_UNLOCKED;

                    AchievementSyncInfo achievementInfo = new AchievementSyncInfo(coreAchievementId);
                    achievementInfo.completed = completed;
                    // Only incremental achievements report progress; for others, amount keeps
                    // whatever AchievementSyncInfo sets by default.
                    if (i.getType() == Achievement.TYPE_INCREMENTAL) {
                        achievementInfo.amount = i.getCurrentSteps();
                    }
                    achievements.add(achievementInfo);
                }
                // Posted so the game handles the results on the libGDX thread. On failure the
                // listener is never called; the error is only logged.
                Gdx.app.postRunnable(() -> listener.onSyncFinished(achievements));
            }).addOnFailureListener(e -> {
                Log.e(TAG, "Failed to load achievements.");
                FirebaseCrashlytics.getInstance().log("Failed to load achievements.");
            });
        });
    }

    @Override
    public void showAchievements() {
        activity.runOnUiThread(() -> {
            AchievementsClient client = PlayGames.getAchievementsClient(activity);
            client.getAchievementsIntent()
                    .addOnSuccessListener(intent -> activity.startActivityForResult(intent, RC_ACHIEVEMENT_UI))
                    .addOnFailureListener(e -> {
                        Log.e(TAG, "Failed to display achievements.");
                        FirebaseCrashlytics.getInstance().log("Failed to display achievements.");
                    });
        });
    }

    @Override
    public void unlockAchievement(String coreAchievementId) {
        activity.runOnUiThread(() -> {
            AchievementsClient client = PlayGames.getAchievementsClient(activity);
            // An unregistered core id resolves to null, and that null is what reaches unlock.
            client.unlock(getLocalAchievementId(coreAchievementId));
        });
    }

    @Override
    public void incrementAchievement(String coreAchievementId, int steps, float totalAmount) {
        activity.runOnUiThread(() -> {
            AchievementsClient client = PlayGames.getAchievementsClient(activity);
            // The step count is added to the Play achievement's current steps.
            client.increment(getLocalAchievementId(coreAchievementId), steps);
        });
    }

    @Override
    public void submitScore(long score) {
        // Scores always go to the single leaderboard whose id comes from
        // R.string.leaderboard_top_scores.
        activity.runOnUiThread(() -> PlayGames.getLeaderboardsClient(activity)
                .submitScore(activity.getString(R.string.leaderboard_top_scores), score));
    }

    @Override
    public void showLeaderboard() {
        activity.runOnUiThread(() -> {
            String leaderboardId = activity.getString(R.string.leaderboard_top_scores);

            PlayGames.getLeaderboardsClient(activity).getLeaderboardIntent(leaderboardId)
                    .addOnSuccessListener(intent -> activity.startActivityForResult(intent, RC_LEADERBOARD_UI))
                    .addOnFailureListener(e -> {
                        Log.e(TAG, "Failed to display leaderboard with ID: " + leaderboardId);
                        FirebaseCrashlytics.getInstance().log("Failed to display leaderboard with ID: " + leaderboardId);
                    });
        });
    }

    private String getLocalAchievementId(String coreAchievementId) {
        return coreToLocalAchievements.get(coreAchievementId);
    }

    private String getCoreAchievementId(String localAchievementId) {
        return localToCoreAchievements.get(localAchievementId);
    }

    @Override
    public boolean isCloudSaveSupported() {
        // Callers should check this first, because saveGameToCloud always throws.
        return false;
    }

    @Override
    public void saveGameToCloud(SaveData saveData, SaveListener listener) {
        throw new UnsupportedOperationException("Cloud save feature is not supported.");
    }

    @Override
    public boolean isSignOutSupported() {
        return false;
    }

    /**
     * Play task callbacks arrive on the Android side, so this wrapper reposts both sign-in
     * outcomes to the libGDX thread through Gdx.app.postRunnable.
     */
    private static class SignInListenerThreadSafeWrapper implements SignInListener {
        private final SignInListener listener;

        public SignInListenerThreadSafeWrapper(SignInListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSignInFailed() {
            Gdx.app.postRunnable(listener::onSignInFailed);
        }

        @Override
        public void onSignInSucceeded() {
            Gdx.app.postRunnable(listener::onSignInSucceeded);
        }
    }
}
