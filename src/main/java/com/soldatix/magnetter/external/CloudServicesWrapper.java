/*
 * Manages sign-in to the platform cloud services, decides when to offer login, submits high scores
 * and pushes the game state to cloud saves. Interactive sign-ins post a global hold before calling
 * signIn, and their listeners post the release on both success and failure, so the hold is lifted
 * either way. A successful sign-in posts a CONNECTED event and records that services were set up,
 * which makes tryInitialLogin sign in on later launches. Cloud sync results come back through the
 * SaveListener callbacks, which merge remote data into local game data and persist it.
 */
package com.soldatix.magnetter.external;

import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.GameData;
import com.soldatix.magnetter.data.util.SaveGameUtil;
import com.soldatix.magnetter.events.CloudServicesLoginEvent;
import com.soldatix.magnetter.events.GlobalSuspendInfo;
import com.soldatix.magnetter.external.achievements.AchievementsWrapper;
import com.soldatix.magnetter.external.cloudservices.CloudServices;
import com.soldatix.magnetter.logic.GameLogic;
import com.soldatix.magnetter.logic.LocalGameDataStorage;

public class CloudServicesWrapper implements CloudServices.SaveListener {

    /**
     * Login is first offered after 2 games, then again every 5 games beyond those first 2.
     */
    private static final int GAMES_TO_FIRST_LOGIN = 2;
    private static final int GAMES_TO_SECOND_LOGIN = 5;

    private final ActionResolver actionResolver;
    private final AchievementsWrapper achievementsWrapper;
    private final LeaderBoardListener leaderBoardListener;
    private final CommonLoginListener commonLoginListener;

    /**
     * Highest score sent in this session; it starts at 0, so a score is submitted only when it is
     * above 0 and beats the last one sent.
     */
    private int lastSubmittedHighScore;

    public CloudServicesWrapper(ActionResolver actionResolver) {
        this.actionResolver = actionResolver;

        achievementsWrapper = new AchievementsWrapper(actionResolver);
        leaderBoardListener = new LeaderBoardListener();
        commonLoginListener = new CommonLoginListener();
    }

    public AchievementsWrapper getAchievementsWrapper() {
        return achievementsWrapper;
    }

    public CloudServices getCloudServices() {
        return actionResolver.getCloudServices();
    }

    public CloudServices.PlatformType getPlatformType() {
        return actionResolver.getCloudServices().getPlatformType();
    }

    /**
     * Signs in at startup only if an earlier sign-in succeeded; no hold is posted and a failure is
     * ignored.
     */
    public void tryInitialLogin() {
        if (LocalGameDataStorage.isCloudServicesEstablished()) {
            actionResolver.getCloudServices().signIn(new InitialLoginListener(achievementsWrapper));
        }
    }

    public boolean isSignedIn() {
        return getCloudServices().isSignedIn();
    }

    public boolean isLogoutPossible() {
        return getCloudServices().isSignOutSupported();
    }

    /**
     * Does nothing unless signed in and the platform supports sign-out.
     */
    public void logout() {
        CloudServices cloudServices = getCloudServices();
        if (cloudServices.isSignedIn() && cloudServices.isSignOutSupported()) {
            cloudServices.signOut();

            CloudServicesLoginEvent.dispatch(CloudServicesLoginEvent.Action.DISCONNECTED);
        }
    }

    /**
     * Returns true only when signed out and a platform type exists. Before the first offer, any
     * call with at least 2 games played returns true and records the offer. After that, with 7
     * games played the excess is 5 and 5 % 5 is 0, so true; at 8 the excess is 6 and 6 % 5 is 1,
     * so false; at 2 the excess is 0 and nothing is offered.
     */
    public boolean canOfferLoginToServices() {
        // Services availability check
        if (!getCloudServices().isSignedIn() && getCloudServices().getPlatformType() != null) {
            // Determine if we need try to propose first login or second
            if (!LocalGameDataStorage.isFirstLoginProposed()) {
                return tryFirstLogin();
            }

            int gamesAfterFirstLogin = getGameDataProvider().getTotalGamesPlayed() - GAMES_TO_FIRST_LOGIN;
            if (gamesAfterFirstLogin > 0) {
                return gamesAfterFirstLogin % GAMES_TO_SECOND_LOGIN <= 0;
            }
        }
        return false;
    }
    /**
     * The offer is recorded only when it is actually made, so calls before 2 games leave it
     * unproposed.
     */
    private boolean tryFirstLogin() {
        int gamesPlayed = getGameDataProvider().getTotalGamesPlayed();
        if (gamesPlayed >= GAMES_TO_FIRST_LOGIN) {
            LocalGameDataStorage.setFirstLoginProposed();
            return true;
        }
        return false;
    }
    public void login() {
        GlobalSuspendInfo.dispatchHold();

        actionResolver.getCloudServices().signIn(commonLoginListener);
    }

    /**
     * When already signed in the board opens without a save or score submission; after a fresh
     * sign-in, the listener saves first so the current high score is submitted before the board
     * shows.
     */
    public void showLeaderBoard() {
        if (actionResolver.getCloudServices().isSignedIn()) {
            actionResolver.getCloudServices().showLeaderboard();
        } else {
            GlobalSuspendInfo.dispatchHold();

            actionResolver.getCloudServices().signIn(leaderBoardListener);
        }
    }

    private void showLeaderBoardInternal() {
        saveInternal();
        actionResolver.getCloudServices().showLeaderboard();
    }

    public void save() {
        saveInternal();
    }

    /**
     * Returns quietly when signed out. The score is submitted before the cloud save, and the cloud
     * save runs only where supported, passing this wrapper to receive the result.
     */
    private void saveInternal() {
        CloudServices cloudServices = actionResolver.getCloudServices();

        if (!cloudServices.isSignedIn()) {
            return;
        }

        GameLogic gameLogic = getGameDataProvider();

        int currentHighScore = gameLogic.getHighScore();
        if (lastSubmittedHighScore < currentHighScore) {
            cloudServices.submitScore(currentHighScore);
            lastSubmittedHighScore = currentHighScore;
        }

        if (cloudServices.isCloudSaveSupported()) {
            // The save is tagged with the resolver's UUID, the same value later passed to the
            // merge in onSynchronizationFinished.
            SaveData saveData = SaveData.from(gameLogic.getGameData(), actionResolver.getUUID());
            cloudServices.saveGameToCloud(saveData, this);
        }
    }

    private GameLogic getGameDataProvider() {
        return App.inst().getDataProvider();
    }

    /**
     * Merges the synchronized data into the live game data, clears neverSynchronized and persists
     * locally, and only then notifies the game logic through refreshed.
     */
    @Override
    public void onSynchronizationFinished(SaveData saveData) {
        GameData gameData = getGameDataProvider().getGameData();
        SaveGameUtil.refreshGameData(gameData, saveData, actionResolver.getUUID());
        gameData.neverSynchronized = false;

        LocalGameDataStorage.onSynchronizationCompleted();
        App.inst().saveGameStateLocal();

        getGameDataProvider().refreshed();
    }

    /**
     * Only flags local storage as outdated; no data is merged.
     */
    @Override
    public void serverDataHasNewerVersion() {
        LocalGameDataStorage.setOutdatedVersion(true);
    }

    private static void playServicesConnected() {
        // Remember that cloud services were connected,
        // so tryInitialLogin() signs in on the next launch.
        CloudServicesLoginEvent.dispatch(CloudServicesLoginEvent.Action.CONNECTED);
        LocalGameDataStorage.setCloudServicesEstablished();
    }

    /**
     * Used for the startup sign-in, which posted no hold, so it releases none; on success it also
     * calls syncRemote on the achievements.
     */
    private static class InitialLoginListener implements CloudServices.SignInListener {

        private final AchievementsWrapper achievementsWrapper;

        public InitialLoginListener(AchievementsWrapper achievementsWrapper) {
            this.achievementsWrapper = achievementsWrapper;
        }

        @Override
        public void onSignInSucceeded() {
            playServicesConnected();
            achievementsWrapper.syncRemote();
        }

        @Override
        public void onSignInFailed() {
        }
    }

    /**
     * Releases the hold first in both outcomes; on success it records the connection and saves
     * before showing the board.
     */
    private class LeaderBoardListener implements CloudServices.SignInListener {

        @Override
        public void onSignInSucceeded() {
            GlobalSuspendInfo.dispatchRelease();
            playServicesConnected();
            showLeaderBoardInternal();
        }

        @Override
        public void onSignInFailed() {
            GlobalSuspendInfo.dispatchRelease();
        }
    }

    /**
     * Completes login(): releases the hold either way, and on success records the connection and
     * saves at once, submitting the score and pushing a cloud save.
     */
    private class CommonLoginListener implements CloudServices.SignInListener {

        @Override
        public void onSignInFailed() {
            GlobalSuspendInfo.dispatchRelease();
        }

        @Override
        public void onSignInSucceeded() {
            GlobalSuspendInfo.dispatchRelease();
            playServicesConnected();
            saveInternal();
        }
    }
}
