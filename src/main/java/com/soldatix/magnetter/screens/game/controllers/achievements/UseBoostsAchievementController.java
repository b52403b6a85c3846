/*
 * Counts consumed boosts toward the use-boosts achievement. Subscribe adds the boost-consumed
 * event to the base class's game-state subscription. Every consumption adds one to the amount that
 * the base class reports and clears at each death.
 */
package com.soldatix.magnetter.screens.game.controllers.achievements;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventManager;
import com.soldatix.common.eventmanager.ashley.EntityEventParams;
import com.soldatix.magnetter.data.achievements.AchievementInfo;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.boosts.BoostConsumedEvent;

public class UseBoostsAchievementController extends GameIncrementAchievementController {
    public UseBoostsAchievementController(GameContext ctx) {super(ctx);}

    @Override
    protected AchievementInfo getInfo() {return AchievementInfo.USE_BOOSTS;}

    @Override
    protected void subscribe(EventManager<EntityEventParams> em) {
        em.addHandler(this, BoostConsumedEvent.class);
    }

    @Override
    public void handle(EventInfo info, EntityEventParams params) {
        super.handle(info, params);

        // Each consumed boost adds one, and the event's fields are not read.
        if (info instanceof BoostConsumedEvent) {
            addAmount(1);
        }
    }
}
