/*
 * Enumerates the achievements with their string ids. Entries built with a target amount are
 * incremental, and the rest are one-shot. fromId searches values() linearly and returns null when
 * no id matches. It throws NullPointerException on a null id because it calls id.equals.
 */
package com.soldatix.magnetter.data.achievements;

public enum AchievementInfo {
    EXPLODE_BARRELS("dash_react_explode_barrels", 25),
    OPEN_CHESTS("dash_react_open_chests", 50),
    JUGGLE_ITEMS("dash_react_juggle_items", 100),
    OPEN_RARE_CHESTS("dash_react_open_rare_chests", 15),
    BREAK_PLATFORMS("dash_react_break_platforms", 1000),
    USE_BOOSTS("dash_react_use_boosts", 25),
    UNLOCK_HEROES("dash_react_unlock_heroes", 5),
    UNLOCK_FIRST_STAGE("dash_react_unlock_first_stage"),
    UNLOCK_SECOND_STAGE("dash_react_unlock_second_stage"),
    OWN_PROGRESS_TREE("dash_react_own_progress_tree");

    private final String id;
    private final boolean incremental;
    /**
     * Stays 0 for entries made by the one-argument constructor, which leaves it unassigned.
     */
    private int targetAmount;

    AchievementInfo(String id) {
        this.id = id;
        this.incremental = false;
    }

    AchievementInfo(String id, int targetAmount) {
        this.id = id;
        this.incremental = true;
        this.targetAmount = targetAmount;
    }

    public String getId() {
        return id;
    }

    public boolean isIncremental() {
        return incremental;
    }

    public int getTargetAmount() {
        return targetAmount;
    }

    public static AchievementInfo fromId(String id) {
        for (AchievementInfo info : AchievementInfo.values()) {
            if (id.equals(info.id)) {
                return info;
            }
        }

        return null;
    }

}
