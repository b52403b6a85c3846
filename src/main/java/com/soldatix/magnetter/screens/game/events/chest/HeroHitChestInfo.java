/*
 * Reports a hero striking a chest, with one shared event object and two entry points that differ
 * only in isChestBroken: brakeChest sets it true, hitChest false. Each fills chest, hero and type,
 * dispatches, then clears the two entity references.
 */
package com.soldatix.magnetter.screens.game.events.chest;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.ChestType;

public class HeroHitChestInfo implements EventInfo {

    private static final HeroHitChestInfo info = new HeroHitChestInfo();

    public boolean isChestBroken;  // False if just hit, true if broken.
    public ChestType chestType;
    public Entity chest;
    public Entity hero;

    private HeroHitChestInfo() {}

    public static void brakeChest(Entity chest, Entity hero, ChestType chestType, GameContext context) {
        HeroHitChestInfo info = HeroHitChestInfo.info;
        info.chest = chest;
        info.hero = hero;
        info.isChestBroken = true;
        info.chestType = chestType;
        context.getEvents().dispatchEvent(info);
        reset();
    }

    public static void hitChest(Entity chest, Entity hero, ChestType chestType, GameContext context) {
        HeroHitChestInfo info = HeroHitChestInfo.info;
        info.chest = chest;
        info.hero = hero;
        info.isChestBroken = false;
        info.chestType = chestType;
        context.getEvents().dispatchEvent(info);
        reset();
    }

    /**
     * Drops the chest and hero references so the static instance holds no entities between events;
     * isChestBroken and chestType keep their values.
     */
    private static void reset() {
        HeroHitChestInfo info = HeroHitChestInfo.info;
        info.chest = null;
        info.hero = null;
    }
}
