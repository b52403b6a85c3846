/*
 * Counts exploded dynamite barrels toward a collect quest. While the game screen is shown it
 * listens for barrel-exploded events, and each one received adds a count of 1 to the quest.
 */
package com.soldatix.magnetter.screens.game.quests;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.ashley.EntityEventParams;
import com.soldatix.magnetter.data.quests.CollectQuest;
import com.soldatix.magnetter.screens.game.events.DynamiteBarrelExplodedEvent;

public class ExplodeBarrelsQuestController extends CollectQuestController {

    public ExplodeBarrelsQuestController(CollectQuest quest) {
        super(quest);
    }

    @Override
    protected void addEventHandler() {
        // Registers only for dynamite-barrel-exploded events; the base class unregisters on screen
        // hide.
        ctx.getEvents().addHandler(this, DynamiteBarrelExplodedEvent.class);
    }

    @Override
    public void handle(EventInfo eventInfo, EntityEventParams entityEventParams) {
        // Only barrel-exploded events advance the quest, and any other event type is ignored.
        if (eventInfo instanceof DynamiteBarrelExplodedEvent) {
            quest.collected(1);
        }
    }
}
