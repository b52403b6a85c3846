/*
 * Quest kinds; each concrete quest class shown passes one constant to BaseQuest.
 */
package com.soldatix.magnetter.data.quests;

public enum QuestType {
    GAIN_HEIGHT,
    GAIN_SCORE,
    EXPLODE_BARRELS,
    COLLECT_BATTERIES,
    COLLECT_PIGGY_BANKS,
    JUGGLE_EGG,
    JUGGLE_MONEY_BAG,
    OPEN_CHESTS,
    DESTROY_SPIDERS,
    TRIGGER_LEVERS,
}
