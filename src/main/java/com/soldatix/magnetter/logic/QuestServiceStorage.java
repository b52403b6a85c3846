/*
 * Persists the quest board in a libGDX Preferences file: one serialized string per slot under keys
 * quest0, quest1 and so on, plus the next-quest time, the reroll flag and a first-quests flag.
 * Each accessor fetches the preferences by name. Most writes flush immediately, and the reroll
 * setter only puts its value.
 */
package com.soldatix.magnetter.logic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.data.quests.BaseQuest;

public class QuestServiceStorage {
    private static final String PREFS_NAME = "quest_service_data.xml";

    private static final String KEY_QUEST = "quest";
    private static final String KEY_NEW_QUEST_TIME = "new_quest_time";
    private static final String KEY_REROLL_AVAILABLE = "reroll_available";
    private static final String KEY_FIRST_QUESTS_GENERATED = "first_quests_generated";

    static public void saveNewQuestTime(long timeMillis) {
        // Flushed at once so that the timer survives an abrupt exit.
        getPrefs().putLong(KEY_NEW_QUEST_TIME, timeMillis).flush();
    }

    static public void setRerollAvailable(boolean value) {
        // Puts the value without flushing, unlike the other setters here.
        getPrefs().putBoolean(KEY_REROLL_AVAILABLE, value);
    }

    static public boolean getRerollAvailable() {
        return getPrefs().getBoolean(KEY_REROLL_AVAILABLE, false);
    }

    /**
     * Quests go to slots 0 to size-1 in list order, and slots from size up to questsCap get an
     * empty string, which getQuest reads as no quest. For example, with 2 quests and a cap of 3,
     * quest0 and quest1 are written and quest2 is blanked, all in one flush.
     */
    static public void rewriteAllQuests(Array<BaseQuest> quests, int questsCap) {
        final Preferences prefs = getPrefs();
        for (int i = 0; i < quests.size; i++) {
            saveQuest(quests.get(i), i, prefs, false);
        }

        for (int i = quests.size; i < questsCap; i++) {
            prefs.putString(getQuestKey(i), "");
        }

        prefs.flush();
    }

    static public void saveQuest(BaseQuest quest, int index) {
        saveQuest(quest, index, getPrefs(), true);
    }

    static private void saveQuest(BaseQuest quest, int index, Preferences prefs, boolean flush) {
        String questString = QuestSerializer.convertToString(quest);

        prefs.putString(getQuestKey(index), questString);
        if (flush) prefs.flush();
    }

    static public BaseQuest getQuest(int index) {
        String questString = getPrefs().getString(getQuestKey(index), null);
        // A missing key and a blanked slot both give null.
        if (questString == null || questString.isEmpty()) return null;
        return QuestSerializer.convertToObject(questString);
    }

    static public boolean hasFirstQuestsGenerated() {
        return getPrefs().getBoolean(KEY_FIRST_QUESTS_GENERATED, false);
    }

    static public void setFirstQuestsGenerated() {
        getPrefs()
                .putBoolean(KEY_FIRST_QUESTS_GENERATED, true)
                .flush();
    }

    static public long getNewQuestTime() {
        // The default of -1 tells QuestService.init that the timer was never started.
        return getPrefs().getLong(KEY_NEW_QUEST_TIME, -1);
    }

    static private String getQuestKey(int index) {
        // Index 2 gives the key "quest2".
        return KEY_QUEST + index;
    }

    static private Preferences getPrefs() {
        return Gdx.app.getPreferences(PREFS_NAME);
    }

}
