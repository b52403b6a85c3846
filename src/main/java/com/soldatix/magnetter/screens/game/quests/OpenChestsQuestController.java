/*
 * Counts broken chests toward a collect quest. While the game screen is shown it listens for
 * chest-broken events, and each one received adds a count of 1 to the quest.
 */
package com.soldatix.magnetter.screens.game.quests;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.ashley.EntityEventParams;
import com.soldatix.magnetter.data.quests.CollectQuest;
import com.soldatix.magnetter.screens.game.events.chest.ChestBrokenInfo;

public class OpenChestsQuestController extends CollectQuestController {

    public OpenChestsQuestController(CollectQuest quest) {
        super(quest);
    }

    @Override
    protected void addEventHandler() {
        // Registers only for chest-broken events; the base class removes this handler on screen
        // hide.
        ctx.getEvents().addHandler(this, ChestBrokenInfo.class);
    }

    @Override
    public void handle(EventInfo eventInfo, EntityEventParams entityEventParams) {
        // Other event types are ignored, so only chest-broken events advance the quest.
        if (eventInfo instanceof ChestBrokenInfo) {
            quest.collected(1);
        }
    }
}
