/*
 * Counts egg juggles toward a collect quest. While the game screen is shown it listens for
 * egg-juggling events, and each one received adds a count of 1 to the quest.
 */
package com.soldatix.magnetter.screens.game.quests;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.ashley.EntityEventParams;
import com.soldatix.magnetter.data.quests.CollectQuest;
import com.soldatix.magnetter.screens.game.events.EggJugglingInfo;

public class JuggleEggQuestController extends CollectQuestController {

    public JuggleEggQuestController(CollectQuest quest) {
        super(quest);
    }

    @Override
    protected void addEventHandler() {
        // Registers only for egg-juggling events; the base class removes the handler on screen
        // hide.
        ctx.getEvents().addHandler(this, EggJugglingInfo.class);
    }

    @Override
    public void handle(EventInfo eventInfo, EntityEventParams entityEventParams) {
        // Other event types reaching this handler are ignored, so only egg juggles are counted.
        if (eventInfo instanceof EggJugglingInfo) {
            quest.collected(1);
        }
    }
}
