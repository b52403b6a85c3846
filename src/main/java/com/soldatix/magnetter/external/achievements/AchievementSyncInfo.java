package com.soldatix.magnetter.external.achievements;

/**
 * Remote achievement data used for achievement sync.
 */
public class AchievementSyncInfo {
    public final String id;

    public boolean completed;
    /**
     * A value of -1 means the remote did not report this field, so sync falls back to the other
     * one.
     */
    public int amount = -1;
    public float completedPercent = -1f;

    public AchievementSyncInfo(String id) {
        this.id = id;
    }
}
