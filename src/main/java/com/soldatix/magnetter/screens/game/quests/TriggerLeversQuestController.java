/*
 * Counts triggered levers toward a collect quest. While the game screen is shown it listens for
 * lever-triggered events, and each one received adds a count of 1 to the quest.
 */
package com.soldatix.magnetter.screens.game.quests;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.ashley.EntityEventParams;
import com.soldatix.magnetter.data.quests.CollectQuest;
import com.soldatix.magnetter.screens.game.events.LeverTriggeredEvent;

public class TriggerLeversQuestController extends CollectQuestController {

    public TriggerLeversQuestController(CollectQuest quest) {
        super(quest);
    }

    @Override
    protected void addEventHandler() {
        // Registers only for lever-triggered events; the base class removes the handler when the
        // screen is hidden.
        ctx.getEvents().addHandler(this, LeverTriggeredEvent.class);
    }

    @Override
    public void handle(EventInfo eventInfo, EntityEventParams entityEventParams) {
        // Any other event type is ignored, so only lever triggers advance the quest.
        if (eventInfo instanceof LeverTriggeredEvent) {
            quest.collected(1);
        }
    }
}
