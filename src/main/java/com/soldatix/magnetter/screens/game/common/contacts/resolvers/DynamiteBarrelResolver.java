/*
 * Explodes a dynamite barrel on contact after a chain of early exits: outside play state, when the
 * barrel lies more than Y_DIFF below the hero, when it still sits on a platform, or when the other
 * entity is an inactive cannon ball; an exploded barrel goes on the ignore list.
 */
package com.soldatix.magnetter.screens.game.common.contacts.resolvers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.CollisionType;
import com.soldatix.magnetter.screens.game.common.DynamiteBarrelState;
import com.soldatix.magnetter.screens.game.common.Utils;
import com.soldatix.magnetter.screens.game.common.contacts.BaseContactResolver;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.objects.CannonBallComponent;
import com.soldatix.magnetter.screens.game.events.ExplodeDynamiteBarrelInfo;

import java.util.Set;

public class DynamiteBarrelResolver extends BaseContactResolver {

    /**
     * Largest height by which the barrel may sit below the hero and still explode.
     */
    private static final float Y_DIFF = 3f;

    @Override
    protected CollisionType getLeftType() {
        return CollisionType.DYNAMITE_BARREL;
    }

    @Override
    protected void resolve(Entity entityA, Entity entityB, Vector2 contactNormal, Fixture fixtureA, Fixture fixtureB,
                           GameContext ctx, Set<Entity> entitiesToRemove) {
        if (!Utils.isPlayState(ctx)) return;
        if (isBelowGameArea(entityA, ctx)) return;

        if (Mappers.DYNAMITE_BARREL.get(entityA).state == DynamiteBarrelState.ON_PLATFORM) return;

        CannonBallComponent cannonBall = Mappers.CANNON_BALL.get(entityB);
        // A missing cannon ball component means the other entity is not a cannon ball, so it
        // passes; only a deactivated ball is ignored.
        if (cannonBall != null && !cannonBall.active) return;

        ExplodeDynamiteBarrelInfo.dispatch(entityA, ctx);

        entitiesToRemove.add(entityA);
    }

    private boolean isBelowGameArea(Entity entityA, GameContext ctx) {
        SpatialComponent heroSpatial = Mappers.SPATIAL.get(ctx.getHero());
        SpatialComponent spatial = Mappers.SPATIAL.get(entityA);
        // Positive when the barrel is lower: hero at y 10 and barrel at y 6 give 4 > 3, so the
        // barrel counts as below and does not explode.
        return heroSpatial.y - spatial.y > Y_DIFF;
    }
}
