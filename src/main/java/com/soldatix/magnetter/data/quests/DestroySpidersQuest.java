/*
 * A progress-tracked collect quest of type DESTROY_SPIDERS, described by the key
 * q_destroy_spiders.
 */
package com.soldatix.magnetter.data.quests;

public class DestroySpidersQuest extends CollectQuest {

    public DestroySpidersQuest() {
        super(QuestType.DESTROY_SPIDERS);
    }

    @Override
    protected String getDescriptionKey() {
        return "destroy_spiders";
    }
}
