/*
 * Reports the hero hitting a platform, together with the contact point. fireEvent fills the three
 * public fields of one shared instance and dispatches it with null as the second argument. The
 * static reset then nulls all three fields.
 */
package com.soldatix.magnetter.screens.game.events;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class HeroHitPlatformInfo implements EventInfo {
    private static final HeroHitPlatformInfo inst = new HeroHitPlatformInfo();

    private HeroHitPlatformInfo() {
    }


    public Entity hero;
    public Entity platform;
    /**
     * The Vector2 is stored by reference, so handlers must read it during dispatch.
     */
    public Vector2 hitPoint;

    public static void fireEvent(Entity hero, Entity platform, Vector2 hitPoint, GameContext context) {
        final HeroHitPlatformInfo inst = HeroHitPlatformInfo.inst;
        inst.hero = hero;
        inst.platform = platform;
        inst.hitPoint = hitPoint;

        context.getEvents().dispatchEvent(inst, null);
        reset();
    }

    private static void reset() {
        final HeroHitPlatformInfo inst = HeroHitPlatformInfo.inst;
        inst.hero = null;
        inst.platform = null;
        inst.hitPoint = null;
    }



}
