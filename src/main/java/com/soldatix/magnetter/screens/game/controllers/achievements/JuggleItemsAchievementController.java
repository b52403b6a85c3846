/*
 * Counts juggled items toward the juggle-items achievement. It subscribes to both egg and
 * money-bag juggling events alongside the base class's game-state events. Each juggle adds one to
 * the pending amount, which the base class sends when the hero dies. The base class stops
 * listening once the achievement is complete.
 */
package com.soldatix.magnetter.screens.game.controllers.achievements;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventManager;
import com.soldatix.common.eventmanager.ashley.EntityEventParams;
import com.soldatix.magnetter.data.achievements.AchievementInfo;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.events.EggJugglingInfo;
import com.soldatix.magnetter.screens.game.events.MoneyBagJugglingInfo;

public class JuggleItemsAchievementController extends GameIncrementAchievementController {
    public JuggleItemsAchievementController(GameContext ctx) {super(ctx);}

    @Override
    protected AchievementInfo getInfo() {return AchievementInfo.JUGGLE_ITEMS;}

    @Override
    protected void subscribe(EventManager<EntityEventParams> em) {
        em.addHandler(this, EggJugglingInfo.class, MoneyBagJugglingInfo.class);
    }

    @Override
    public void handle(EventInfo info, EntityEventParams params) {
        super.handle(info, params);

        // Either kind of juggle adds one, so 2 egg juggles and 3 money-bag juggles before a death
        // report 5.
        if (info instanceof EggJugglingInfo || info instanceof MoneyBagJugglingInfo) {
            addAmount(1);
        }
    }
}
