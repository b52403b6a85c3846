/*
 * Explodes a barrel entity when its lever fires. The constructor tags the barrel with a custom
 * object component holding this trigger. triggered() dispatches the explosion event only while
 * EntityUtils still accepts that pairing.
 */
package com.soldatix.magnetter.screens.game.common.lever.triggers;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.lever.LeverTrigger;
import com.soldatix.magnetter.screens.game.components.CustomObjectComponent;
import com.soldatix.magnetter.screens.game.events.ExplodeDynamiteBarrelInfo;

public class BarrelExplosionLeverTrigger implements LeverTrigger {
    private final GameContext ctx;
    private final Entity barrel;

    public BarrelExplosionLeverTrigger(GameContext ctx, Entity barrel) {
        this.ctx = ctx;
        this.barrel = barrel;

        // Ashley replaces a component of the same class, so a later trigger built on this barrel
        // displaces this one.
        barrel.add(ctx.getEngine().createComponent(CustomObjectComponent.class)
                .init(this));
    }

    @Override
    public void triggered() {
        if (!EntityUtils.isCustomObjectExistAndEqual(barrel, this)) return;

        ExplodeDynamiteBarrelInfo.dispatch(barrel, ctx);
    }
}
