/*
 * Serializable snapshot of an AchievementData. from always copies the completed flag, but copies
 * the amount only for incremental achievements and leaves it 0 otherwise.
 */
package com.soldatix.magnetter.data.achievements;

public class AchievementSaveData {
    public boolean completed;
    public int currentAmount;

    public static AchievementSaveData from(AchievementData data) {
        AchievementSaveData saveData = new AchievementSaveData();
        saveData.completed = data.isCompleted();
        if (data.getInfo().isIncremental()) {
            saveData.currentAmount = data.getCurrentAmount();
        }
        return saveData;
    }

}
