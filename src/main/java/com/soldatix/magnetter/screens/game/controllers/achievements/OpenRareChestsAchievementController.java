/*
 * Counts rare chests broken during a run toward the open-rare-chests achievement. It shares the
 * chest-broken event with the normal-chest controller and keeps only the rare type. Subscription,
 * reporting at death and deactivation after completion are left to the base class.
 */
package com.soldatix.magnetter.screens.game.controllers.achievements;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventManager;
import com.soldatix.common.eventmanager.ashley.EntityEventParams;
import com.soldatix.magnetter.data.achievements.AchievementInfo;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.ChestType;
import com.soldatix.magnetter.screens.game.events.chest.ChestBrokenInfo;

public class OpenRareChestsAchievementController extends GameIncrementAchievementController {
    public OpenRareChestsAchievementController(GameContext ctx) {super(ctx);}

    @Override
    protected AchievementInfo getInfo() {return AchievementInfo.OPEN_RARE_CHESTS;}

    @Override
    protected void subscribe(EventManager<EntityEventParams> em) {
        em.addHandler(this, ChestBrokenInfo.class);
    }

    @Override
    public void handle(EventInfo info, EntityEventParams params) {
        super.handle(info, params);

        // Events of any other chest type are ignored, so breaking one normal and two rare chests
        // adds 2 here.
        if (info instanceof ChestBrokenInfo && ((ChestBrokenInfo)info).chestType == ChestType.RARE) {
            addAmount(1);
        }
    }
}
