/*
 * Counts battery pickups toward a collect quest. The inherited show hook subscribes this
 * controller to battery-collected events, and each one received adds a count of 1 to the quest.
 */
package com.soldatix.magnetter.screens.game.quests;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.ashley.EntityEventParams;
import com.soldatix.magnetter.data.quests.CollectQuest;
import com.soldatix.magnetter.screens.game.events.BatteryCollectedInfo;

public class CollectBatteriesQuestController extends CollectQuestController {

    public CollectBatteriesQuestController(CollectQuest quest) {
        super(quest);
    }

    @Override
    protected void addEventHandler() {
        // Registers only for battery-collected events; the base class removes the registration
        // when the game screen is hidden.
        ctx.getEvents().addHandler(this, BatteryCollectedInfo.class);
    }

    @Override
    public void handle(EventInfo eventInfo, EntityEventParams entityEventParams) {
        // The type check guards against any other event type delivered to this handler, which are
        // ignored.
        if (eventInfo instanceof BatteryCollectedInfo) {
            quest.collected(1);
        }
    }
}
