/*
 * Counts destroyed spiders toward a collect quest. The controller listens for spider-destroyed
 * events while the game screen is shown, and each one received adds a count of 1 to the quest.
 */
package com.soldatix.magnetter.screens.game.quests;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.ashley.EntityEventParams;
import com.soldatix.magnetter.data.quests.CollectQuest;
import com.soldatix.magnetter.screens.game.events.SpiderDestroyedEvent;

public class DestroySpidersQuestController extends CollectQuestController {

    public DestroySpidersQuestController(CollectQuest quest) {
        super(quest);
    }

    @Override
    protected void addEventHandler() {
        // Registers only for spider-destroyed events; removal happens in the base class when the
        // screen is hidden.
        ctx.getEvents().addHandler(this, SpiderDestroyedEvent.class);
    }

    @Override
    public void handle(EventInfo eventInfo, EntityEventParams entityEventParams) {
        // Events of any other type are ignored, so only spider-destroyed events advance the quest.
        if (eventInfo instanceof SpiderDestroyedEvent) {
            quest.collected(1);
        }
    }
}
