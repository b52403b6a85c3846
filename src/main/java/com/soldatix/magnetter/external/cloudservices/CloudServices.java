/*
 * Declares a platform-neutral contract for sign-in, cloud saves, leaderboards and achievements,
 * with PlatformType telling which backend implements it. Operations that produce results return
 * void and take a listener, so sign-in outcomes, save synchronization and loaded achievement lists
 * come back through SignInListener, SaveListener and AchievementSyncListener rather than as return
 * values.
 */
package com.soldatix.magnetter.external.cloudservices;

import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.external.SaveData;
import com.soldatix.magnetter.external.achievements.AchievementSyncInfo;

public interface CloudServices {

    /**
     * Passed to saveGameToCloud; of its two callbacks, only onSynchronizationFinished carries
     * SaveData.
     */
    public interface SaveListener {
        void onSynchronizationFinished(SaveData data);
        void serverDataHasNewerVersion();
    }

    public interface AchievementSyncListener {
        void onSyncFinished(Array<AchievementSyncInfo> achievementInfos);
    }

    public interface SignInListener {
        void onSignInSucceeded();
        void onSignInFailed();
    }

    enum PlatformType {
        PLAY_SERVICES,
        GAME_CENTER,
    }

    PlatformType getPlatformType();

    boolean isSignOutSupported();

    void signIn(SignInListener listener);

    void signOut();

    boolean isSignedIn();

    boolean isCloudSaveSupported();

    void saveGameToCloud(final SaveData data, SaveListener listener);

    void submitScore(long highScore);

    void showLeaderboard();

    void showAchievements();

    void unlockAchievement(String achievementId);

    void incrementAchievement(String id, int numSteps, float currentPercent);

    void loadAchievements(AchievementSyncListener listener);
}
