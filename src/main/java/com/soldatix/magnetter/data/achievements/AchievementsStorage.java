/*
 * Persists each achievement as a JSON string in a libGDX Preferences store, keyed by a prefix plus
 * the achievement id. A save only writes into the Preferences object unless immediate is set;
 * otherwise it reaches disk only when flush() is called, so several saves can share one flush. A
 * load with no stored entry leaves the AchievementData untouched.
 */
package com.soldatix.magnetter.data.achievements;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;

public class AchievementsStorage {

    private static final String PREFS_NAME = "achievements.xml";
    private static final String KEY_PREFIX_ACHIEVEMENT = "ach_";

    public static void saveAchievement(AchievementData data, boolean immediate) {
        AchievementSaveData saveData = AchievementSaveData.from(data);
        String serialized = new Json().toJson(saveData, AchievementSaveData.class);

        Preferences prefs = getPrefs();
        prefs.putString(getAchievementKey(data), serialized);
        if (immediate) {
            flush(prefs);
        }
    }

    public static void loadAchievement(AchievementData data) {
        Preferences prefs = getPrefs();

        String serialized = prefs.getString(getAchievementKey(data), null);
        if (serialized == null) return;

        AchievementSaveData saveData = new Json().fromJson(AchievementSaveData.class, serialized);
        data.setCompleted(saveData.completed);
        // This guard keeps setAmount from throwing for one-shot achievements, whose saved amount
        // is always 0.
        if (data.getInfo().isIncremental()) {
            data.setAmount(saveData.currentAmount);
        }
    }

    public static void flush() {
        flush(getPrefs());
    }

    private static void flush(Preferences prefs) {
        prefs.flush();
    }

    private static String getAchievementKey(AchievementData data) {
        return KEY_PREFIX_ACHIEVEMENT + data.getInfo().getId();
    }

    private static Preferences getPrefs() {
        return Gdx.app.getPreferences(PREFS_NAME);
    }

}
