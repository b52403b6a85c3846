/*
 * Breaks a normal chest the hero runs into, adds a face impact and a camera shake with explicit
 * values, and puts the chest on the ignore list.
 */
package com.soldatix.magnetter.screens.game.common.contacts.resolvers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.ChestType;
import com.soldatix.magnetter.screens.game.common.CollisionType;
import com.soldatix.magnetter.screens.game.common.contacts.BaseContactResolver;
import com.soldatix.magnetter.screens.game.events.CameraShakeInfo;
import com.soldatix.magnetter.screens.game.events.HeroFaceImpactInfo;
import com.soldatix.magnetter.screens.game.events.chest.HeroHitChestInfo;

import java.util.Set;

public class HeroChestResolver extends BaseContactResolver {
    @Override
    protected CollisionType getLeftType() {
        return CollisionType.HERO;
    }

    @Override
    protected void resolve(Entity entityA, Entity entityB, Vector2 contactNormal, Fixture fixtureA, Fixture fixtureB,
                           GameContext ctx, Set<Entity> entitiesToRemove) {
        // The chest goes first and the hero second in brakeChest, the reverse of the resolver's
        // own argument order; the chest type is fixed to NORMAL.
        HeroHitChestInfo.brakeChest(entityB, entityA, ChestType.NORMAL, ctx);
        HeroFaceImpactInfo.dispatch(ctx);
        CameraShakeInfo.dispatch(ctx, 0.75f, 0.3f);

        entitiesToRemove.add(entityB);
    }
}
