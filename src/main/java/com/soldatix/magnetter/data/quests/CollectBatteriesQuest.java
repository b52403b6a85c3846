/*
 * A progress-tracked collect quest of type COLLECT_BATTERIES, described by the key
 * q_collect_batteries.
 */
package com.soldatix.magnetter.data.quests;

public class CollectBatteriesQuest extends CollectQuest {

    public CollectBatteriesQuest() {
        super(QuestType.COLLECT_BATTERIES);
    }

    @Override
    protected String getDescriptionKey() {
        return "collect_batteries";
    }
}
