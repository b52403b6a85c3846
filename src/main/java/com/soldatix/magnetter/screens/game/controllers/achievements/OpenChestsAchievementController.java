/*
 * Counts normal chests broken during a run toward the open-chests achievement. This class
 * subscribes to chest-broken events and counts only those whose chest type is normal. The base
 * class handles subscription, reporting at each death and shutting down after completion.
 */
package com.soldatix.magnetter.screens.game.controllers.achievements;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventManager;
import com.soldatix.common.eventmanager.ashley.EntityEventParams;
import com.soldatix.magnetter.data.achievements.AchievementInfo;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.ChestType;
import com.soldatix.magnetter.screens.game.events.chest.ChestBrokenInfo;

public class OpenChestsAchievementController extends GameIncrementAchievementController {
    public OpenChestsAchievementController(GameContext ctx) {super(ctx);}

    @Override
    protected AchievementInfo getInfo() {return AchievementInfo.OPEN_CHESTS;}

    @Override
    protected void subscribe(EventManager<EntityEventParams> em) {
        em.addHandler(this, ChestBrokenInfo.class);
    }

    @Override
    public void handle(EventInfo info, EntityEventParams params) {
        super.handle(info, params);

        // Rare chests raise the same event but add nothing here; the rare-chest controller counts
        // them instead.
        if (info instanceof ChestBrokenInfo && ((ChestBrokenInfo)info).chestType == ChestType.NORMAL) {
            addAmount(1);
        }
    }
}
