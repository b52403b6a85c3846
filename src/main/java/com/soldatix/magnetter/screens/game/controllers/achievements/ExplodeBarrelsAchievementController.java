/*
 * Counts exploded dynamite barrels toward the explode-barrels achievement. Subscribe adds the
 * barrel-explosion event beside the base class's game-state subscription. Each explosion adds one
 * to the pending amount, which the base class reports when the hero dies.
 */
package com.soldatix.magnetter.screens.game.controllers.achievements;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventManager;
import com.soldatix.common.eventmanager.ashley.EntityEventParams;
import com.soldatix.magnetter.data.achievements.AchievementInfo;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.events.DynamiteBarrelExplodedEvent;

public class ExplodeBarrelsAchievementController extends GameIncrementAchievementController {
    public ExplodeBarrelsAchievementController(GameContext ctx) {super(ctx);}

    @Override
    protected AchievementInfo getInfo() {return AchievementInfo.EXPLODE_BARRELS;}

    @Override
    protected void subscribe(EventManager<EntityEventParams> em) {
        em.addHandler(this, DynamiteBarrelExplodedEvent.class);
    }

    @Override
    public void handle(EventInfo info, EntityEventParams params) {
        super.handle(info, params);

        // Every explosion counts once, so four barrels blown up before a death report an increment
        // of 4.
        if (info instanceof DynamiteBarrelExplodedEvent) {
            addAmount(1);
        }
    }
}
