// Stand-in for com.google.android.gms.games.AchievementsClient (Google Play Games Services v2).
// Achievements live in memory, keyed by their Play Games id: unlock() and increment() change them
// (ignored while signed out, as on Play Games), load() returns what they hold now.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AchievementsClient {

    private final GamesSignInClient signInClient;
    private final Map<String, Entry> achievements = new LinkedHashMap<>();

    AchievementsClient(GamesSignInClient signInClient) {
        this.signInClient = signInClient;
    }

    public synchronized void unlock(String id) {
        if (!signInClient.isSignedIn()) return;
        get(id, Achievement.TYPE_STANDARD).state = Achievement.STATE_UNLOCKED;
    }

    /**
     * Steps only add up here and never unlock the achievement, whereas Play Games unlocks an
     * incremental achievement once its steps reach the total.
     */
    public synchronized void increment(String id, int numSteps) {
        if (!signInClient.isSignedIn()) return;
        get(id, Achievement.TYPE_INCREMENTAL).steps += numSteps;
    }

    /**
     * forceReload is ignored, and only achievements already unlocked or incremented are listed,
     * unlike Play Games, which lists every achievement defined for the game.
     */
    public synchronized Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        if (!signInClient.isSignedIn()) return Tasks.forException(new IllegalStateException("Not signed in."));
        List<Achievement> list = new ArrayList<>();
        for (Entry entry : achievements.values()) {
            list.add(entry.copy());
        }
        return Tasks.forResult(new AnnotatedData<>(new AchievementBuffer(list)));
    }

    public Task<Intent> getAchievementsIntent() {
        if (!signInClient.isSignedIn()) return Tasks.forException(new IllegalStateException("Not signed in."));
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }

    private Entry get(String id, int type) {
        Entry entry = achievements.get(id);
        if (entry == null) {
            entry = new Entry(id, type);
            achievements.put(id, entry);
        }
        return entry;
    }

    private static class Entry implements Achievement {
        private final String id;
        private final int type;
        private int state = Achievement.STATE_REVEALED;
        private int steps = 0;

        Entry(String id, int type) {
            this.id = id;
            this.type = type;
        }

        Entry copy() {
            Entry copy = new Entry(id, type);
            copy.state = state;
            copy.steps = steps;
            return copy;
        }

        @Override
        public String getAchievementId() {
            return id;
        }

        @Override
        public int getState() {
            return state;
        }

        @Override
        public int getType() {
            return type;
        }

        @Override
        public int getCurrentSteps() {
            return steps;
        }
    }
}
