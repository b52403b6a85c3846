/*
 * A progress-tracked collect quest of type OPEN_CHESTS, described by the key q_open_chests.
 */
package com.soldatix.magnetter.data.quests;

public class OpenChestsQuest extends CollectQuest {

    public OpenChestsQuest() {
        super(QuestType.OPEN_CHESTS);
    }

    @Override
    protected String getDescriptionKey() {
        return "open_chests";
    }
}
