/*
 * A progress-tracked collect quest of type TRIGGER_LEVERS, described by the key q_trigger_levers.
 */
package com.soldatix.magnetter.data.quests;

public class TriggerLeversQuest extends CollectQuest {

    public TriggerLeversQuest() {
        super(QuestType.TRIGGER_LEVERS);
    }

    @Override
    protected String getDescriptionKey() {
        return "trigger_levers";
    }
}
