/*
 * A progress-tracked collect quest of type COLLECT_PIGGY_BANKS, described by the key
 * q_collect_piggy_banks.
 */
package com.soldatix.magnetter.data.quests;

public class CollectPiggyBanksQuest extends CollectQuest {

    public CollectPiggyBanksQuest() {
        super(QuestType.COLLECT_PIGGY_BANKS);
    }

    @Override
    protected String getDescriptionKey() {
        return "collect_piggy_banks";
    }
}
