// Stand-in for the platform cloud services (Play Games / Game Center) on the desktop: one local
// player kept in memory for the process. Sign-in always succeeds and sign-out works; achievements
// and the top-score leaderboard change only while signed in; like a real service it knows every
// achievement of the game from the start. There are no cloud saves. Listeners are called on the
// libGDX thread. getBestScore() is the stand-in's own accessor for tests.
package com.soldatix.magnetter.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.data.achievements.AchievementInfo;
import com.soldatix.magnetter.external.SaveData;
import com.soldatix.magnetter.external.achievements.AchievementSyncInfo;
import com.soldatix.magnetter.external.cloudservices.CloudServices;

import java.util.LinkedHashMap;
import java.util.Map;

public class LocalCloudServices implements CloudServices {
    private static final String TAG = "LocalCloudServices";

    private final Map<String, AchievementSyncInfo> achievements = new LinkedHashMap<>();
    private boolean signedIn = false;
    private long bestScore = -1;

    public LocalCloudServices() {
        for (AchievementInfo info : AchievementInfo.values()) {
            get(info.getId()).amount = info.isIncremental() ? 0 : -1;
        }
    }

    @Override
    public PlatformType getPlatformType() {
        return PlatformType.PLAY_SERVICES;
    }

    @Override
    public boolean isSignOutSupported() {
        return true;
    }

    @Override
    public void signIn(SignInListener listener) {
        signedIn = true;
        Gdx.app.postRunnable(listener::onSignInSucceeded);
    }

    @Override
    public void signOut() {
        signedIn = false;
    }

    @Override
    public boolean isSignedIn() {
        return signedIn;
    }

    @Override
    public boolean isCloudSaveSupported() {
        return false;
    }

    @Override
    public void saveGameToCloud(SaveData data, SaveListener listener) {
        throw new UnsupportedOperationException("Cloud save feature is not supported.");
    }

    @Override
    public void submitScore(long highScore) {
        if (signedIn && highScore > bestScore) bestScore = highScore;
    }

    @Override
    public void showLeaderboard() {
        // Only logs the best score, where Play Games opens its leaderboard screen.
        Gdx.app.log(TAG, "Leaderboard: best score " + bestScore);
    }

    @Override
    public void showAchievements() {
        for (AchievementSyncInfo info : achievements.values()) {
            // Only logs each achievement, where Play Games opens its achievements screen.
            Gdx.app.log(TAG, "Achievement " + info.id + ": completed " + info.completed + ", amount " + info.amount);
        }
    }

    @Override
    public void unlockAchievement(String achievementId) {
        if (!signedIn) return;
        get(achievementId).completed = true;
    }

    @Override
    public void incrementAchievement(String id, int numSteps, float currentPercent) {
        if (!signedIn) return;
        AchievementSyncInfo info = get(id);
        info.amount = Math.max(info.amount, 0) + numSteps;
        info.completedPercent = currentPercent;
        // Completion here follows the caller's percent, whereas Play Games unlocks once its own
        // step count reaches the total.
        if (currentPercent >= 100f) info.completed = true;
    }

    @Override
    public void loadAchievements(AchievementSyncListener listener) {
        if (!signedIn) return;
        Array<AchievementSyncInfo> infos = new Array<>();
        for (AchievementSyncInfo info : achievements.values()) {
            AchievementSyncInfo copy = new AchievementSyncInfo(info.id);
            copy.completed = info.completed;
            copy.amount = info.amount;
            copy.completedPercent = info.completedPercent;
            infos.add(copy);
        }
        Gdx.app.postRunnable(() -> listener.onSyncFinished(infos));
    }

    public long getBestScore() {
        return bestScore;
    }

    private AchievementSyncInfo get(String id) {
        AchievementSyncInfo info = achievements.get(id);
        if (info == null) {
            info = new AchievementSyncInfo(id);
            achievements.put(id, info);
        }
        return info;
    }
}
