/*
 * Reacts to the hero striking a border: only when the hero's horizontal speed exceeds a threshold
 * does it dispatch face-impact, light camera shake and wall-impact events.
 */
package com.soldatix.magnetter.screens.game.common.contacts.resolvers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.CollisionType;
import com.soldatix.magnetter.screens.game.common.contacts.BaseContactResolver;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.events.CameraShakeInfo;
import com.soldatix.magnetter.screens.game.events.HeroFaceImpactInfo;
import com.soldatix.magnetter.screens.game.events.HeroWallImpactInfo;

import java.util.Set;

public class HeroBorderResolver extends BaseContactResolver {

    private static final float SHAKE_VELOCITY_THRESHOLD = 2f;

    @Override
    protected CollisionType getLeftType() {
        return CollisionType.HERO;
    }

    @Override
    protected void resolve(Entity entityA, Entity entityB, Vector2 contactNormal, Fixture fixtureA, Fixture fixtureB,
                           GameContext ctx, Set<Entity> entitiesToRemove) {
        // Velocity is read from entityA; the border entity and the contact normal are not used.
        Vector2 velocity = Mappers.VELOCITY.get(entityA).velocity;
        // Only the x component counts, in either direction: a vx of -2.5 passes, while exactly 2
        // or a purely vertical speed does nothing.
        if (Math.abs(velocity.x) > SHAKE_VELOCITY_THRESHOLD) {
            HeroFaceImpactInfo.dispatch(ctx);
            CameraShakeInfo.dispatchLow(ctx);
            HeroWallImpactInfo.dispatch(ctx);
        }
    }
}
