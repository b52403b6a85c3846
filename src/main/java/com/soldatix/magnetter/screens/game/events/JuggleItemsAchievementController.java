/*
 * Counts juggles toward the JUGGLE_ITEMS achievement: it subscribes to egg and money bag juggling
 * events and adds one per event through the base class's addAmount.
 */
package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventManager;
import com.soldatix.common.eventmanager.ashley.EntityEventParams;
import com.soldatix.magnetter.data.achievements.AchievementInfo;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.controllers.achievements.GameIncrementAchievementController;

public class JuggleItemsAchievementController extends GameIncrementAchievementController {

    public JuggleItemsAchievementController(GameContext context) {
        super(context);
    }

    @Override
    protected AchievementInfo getInfo() {
        return AchievementInfo.JUGGLE_ITEMS;
    }

    @Override
    protected void subscribe(EventManager<EntityEventParams> eventManager) {
        eventManager.addHandler(this, EggJugglingInfo.class, MoneyBagJugglingInfo.class);
    }

    @Override
    public void handle(EventInfo eventInfo, EntityEventParams eventParams) {
        // Base handling runs before the increment for every event received.
        super.handle(eventInfo, eventParams);

        if (eventInfo instanceof EggJugglingInfo || eventInfo instanceof MoneyBagJugglingInfo) {
            // Adds one per event regardless of hitAmount, so a juggle reported with hitAmount 3
            // still counts as 1.
            addAmount(1);
        }
    }
}
