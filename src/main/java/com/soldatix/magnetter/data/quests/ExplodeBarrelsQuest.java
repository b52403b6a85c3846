/*
 * A progress-tracked collect quest of type EXPLODE_BARRELS, described by the key
 * q_explode_barrels.
 */
package com.soldatix.magnetter.data.quests;

public class ExplodeBarrelsQuest extends CollectQuest {

    public ExplodeBarrelsQuest() {
        super(QuestType.EXPLODE_BARRELS);
    }

    @Override
    protected String getDescriptionKey() {
        return "explode_barrels";
    }
}
