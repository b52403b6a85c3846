/*
 * Counts piggy bank pickups toward a collect quest. When the game screen is shown it subscribes to
 * piggy-bank-collected events, and each one received adds a count of 1 to the quest.
 */
package com.soldatix.magnetter.screens.game.quests;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.ashley.EntityEventParams;
import com.soldatix.magnetter.data.quests.CollectQuest;
import com.soldatix.magnetter.screens.game.events.PiggyBankCollectedInfo;

public class CollectPiggyBanksQuestController extends CollectQuestController {

    public CollectPiggyBanksQuestController(CollectQuest quest) {
        super(quest);
    }

    @Override
    protected void addEventHandler() {
        // Registers only for piggy-bank-collected events; the base class removes this handler when
        // the game screen is hidden.
        ctx.getEvents().addHandler(this, PiggyBankCollectedInfo.class);
    }

    @Override
    public void handle(EventInfo eventInfo, EntityEventParams entityEventParams) {
        // Any event of another type reaching this handler is ignored, so only matching events
        // change the quest.
        if (eventInfo instanceof PiggyBankCollectedInfo) {
            quest.collected(1);
        }
    }
}
