/*
 * A progress-tracked collect quest of type JUGGLE_MONEY_BAG, described by the key
 * q_juggle_money_bag.
 */
package com.soldatix.magnetter.data.quests;

public class JuggleMoneyBagQuest extends CollectQuest {

    public JuggleMoneyBagQuest() {
        super(QuestType.JUGGLE_MONEY_BAG);
    }

    @Override
    protected String getDescriptionKey() {
        return "juggle_money_bag";
    }
}
