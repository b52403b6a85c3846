/*
 * Announces a spell upgrade on the app-wide bus using one shared instance that holds only the hero
 * from the latest dispatch. Handlers should read getHeroInfo while handling.
 */
package com.soldatix.magnetter.events.data;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.HeroInfo;

/** Dispatched after a hero's spell level has been raised. */
public class SpellUpgradedInfo implements EventInfo {
    private static final SpellUpgradedInfo inst = new SpellUpgradedInfo();

    private HeroInfo heroInfo;

    public HeroInfo getHeroInfo() {
        return heroInfo;
    }

    public static void dispatch(HeroInfo heroInfo) {
        inst.heroInfo = heroInfo;
        App.inst().getEvents().dispatchEvent(inst);
    }
}
