/*
 * Builds quests from QuestsConfiguration: the first batch is given distinct creation timestamps,
 * and each later quest must have a type that no quest currently held by the quest service has. A
 * static scratch list of held types is refilled on every generateQuest call.
 */
package com.soldatix.magnetter.logic;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.soldatix.magnetter.data.quests.BaseQuest;
import com.soldatix.magnetter.data.quests.QuestType;

public class QuestGenerator {
    /**
     * Shared scratch list, cleared at the start of each generateQuest call.
     */
    private static final Array<QuestType> existedQuestTypes = new Array<>();

    public static Array<BaseQuest> generateFirstQuests(GameLogic logic) {
        Array<BaseQuest> quests = QuestsConfiguration.configureFirstQuests(logic);

        //Make sure all the generated quests have different timestamp
        long time = TimeUtils.millis();
        // With start time T, three quests get T, T+1 and T+2, so no two share a timestamp.
        for (BaseQuest quest : quests) {
            quest.refreshDescription();
            quest.setCreationTimestamp(time);
            time++;
        }

        return quests;
    }

    public static BaseQuest generateQuest(GameLogic logic) {
        existedQuestTypes.clear();

        Array<BaseQuest> availableQuests = logic.getQuestService().getQuests();
        for (int i = 0; i < availableQuests.size; i++) {
            BaseQuest quest = availableQuests.get(i);

            existedQuestTypes.add(quest.getQuestType());
        }

        Array<BaseQuest> possibleQuests = QuestsConfiguration.configureAvailableQuests(logic);
        BaseQuest newQuest = possibleQuests.random();
        // Draws random candidates and removes each whose type is already held, until one fits or
        // none remain. With candidates of types A, B and C and A and B held, C is eventually
        // returned.
        while (newQuest != null && existedQuestTypes.contains(newQuest.getQuestType(), true)) {
            possibleQuests.removeValue(newQuest, true);
            if (possibleQuests.size > 0)
                newQuest = possibleQuests.random();
            else
                newQuest = null;
        }

        // Thrown when every configured candidate's type is already held.
        if (newQuest == null) throw new IllegalStateException("Can't generate quest. Too few variations.");

        newQuest.refreshDescription();
        newQuest.setCreationTimestamp(TimeUtils.millis());

        return newQuest;
    }
}
