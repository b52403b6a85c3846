// Stand-in for com.google.android.gms.games.PlayGames (Google Play Games Services v2). One in-memory
// player per process: every Activity gets the same sign-in, achievements and leaderboards clients.
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {

    private static final GamesSignInClient signInClient = new GamesSignInClient();
    private static final AchievementsClient achievementsClient = new AchievementsClient(signInClient);
    private static final LeaderboardsClient leaderboardsClient = new LeaderboardsClient(signInClient);

    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return signInClient;
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return achievementsClient;
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return leaderboardsClient;
    }
}
