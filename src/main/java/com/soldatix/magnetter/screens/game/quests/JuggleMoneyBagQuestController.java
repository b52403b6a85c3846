/*
 * Counts money bag juggles toward a collect quest. While the game screen is shown it listens for
 * money-bag-juggling events, and each one received adds a count of 1 to the quest.
 */
package com.soldatix.magnetter.screens.game.quests;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.ashley.EntityEventParams;
import com.soldatix.magnetter.data.quests.CollectQuest;
import com.soldatix.magnetter.screens.game.events.MoneyBagJugglingInfo;

public class JuggleMoneyBagQuestController extends CollectQuestController {

    public JuggleMoneyBagQuestController(CollectQuest quest) {
        super(quest);
    }

    @Override
    protected void addEventHandler() {
        // Registers only for money-bag-juggling events; the base class unregisters when the screen
        // is hidden.
        ctx.getEvents().addHandler(this, MoneyBagJugglingInfo.class);
    }

    @Override
    public void handle(EventInfo eventInfo, EntityEventParams entityEventParams) {
        // Only money-bag-juggling events advance the quest, and any other event type is ignored.
        if (eventInfo instanceof MoneyBagJugglingInfo) {
            quest.collected(1);
        }
    }
}
