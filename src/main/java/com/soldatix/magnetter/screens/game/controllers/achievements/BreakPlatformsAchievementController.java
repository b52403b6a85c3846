/*
 * Counts broken platforms toward the break-platforms achievement. The base class adds the
 * game-state subscription and this class adds platform-break events. Each break adds one to the
 * pending count, which the base class reports when the hero dies.
 */
package com.soldatix.magnetter.screens.game.controllers.achievements;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventManager;
import com.soldatix.common.eventmanager.ashley.EntityEventParams;
import com.soldatix.magnetter.data.achievements.AchievementInfo;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.events.PlatformBrakeEvent;

public class BreakPlatformsAchievementController extends GameIncrementAchievementController {
    public BreakPlatformsAchievementController(GameContext ctx) {super(ctx);}

    @Override
    protected AchievementInfo getInfo() {return AchievementInfo.BREAK_PLATFORMS;}

    @Override
    protected void subscribe(EventManager<EntityEventParams> em) {
        em.addHandler(this, PlatformBrakeEvent.class);
    }

    @Override
    public void handle(EventInfo info, EntityEventParams params) {
        // Game-state changes still reach the base class through this call, and the base class
        // reports and clears the count on death.
        super.handle(info, params);

        if (info instanceof PlatformBrakeEvent) {
            addAmount(1);
        }
    }
}
