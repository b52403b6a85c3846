// Stand-in for com.google.android.gms.games.LeaderboardsClient (Google Play Games Services v2). Keeps
// the player's best submitted score per leaderboard in memory (ignored while signed out);
// getBestScore() is the stand-in's own accessor for tests.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {

    private final GamesSignInClient signInClient;
    private final Map<String, Long> bestScores = new HashMap<>();

    LeaderboardsClient(GamesSignInClient signInClient) {
        this.signInClient = signInClient;
    }

    public synchronized void submitScore(String leaderboardId, long score) {
        if (!signInClient.isSignedIn()) return;
        Long best = bestScores.get(leaderboardId);
        if (best == null || score > best) bestScores.put(leaderboardId, score);
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        if (!signInClient.isSignedIn()) return Tasks.forException(new IllegalStateException("Not signed in."));
        Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES");
        intent.putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
        return Tasks.forResult(intent);
    }

    /**
     * Returns -1 when no score was submitted to this leaderboard.
     */
    public synchronized long getBestScore(String leaderboardId) {
        Long best = bestScores.get(leaderboardId);
        return best != null ? best : -1;
    }
}
