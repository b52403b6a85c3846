/*
 * Handles the hero touching a static cannon, with entityA as the cannon and entityB as the hero.
 * Every contact shakes the camera and plays the face impact and the cog_hit0 sound. Only an
 * immortal hero also sends StaticCannonDestroyedInfo for the cannon. Neither entity is queued in
 * entitiesToRemove, and the hero is never harmed here.
 */
package com.soldatix.magnetter.screens.game.common.contacts.resolvers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.CollisionType;
import com.soldatix.magnetter.screens.game.common.contacts.BaseContactResolver;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.events.CameraShakeInfo;
import com.soldatix.magnetter.screens.game.events.HeroFaceImpactInfo;
import com.soldatix.magnetter.screens.game.events.StaticCannonDestroyedInfo;

import java.util.Set;

public class StaticCannonHeroResolver extends BaseContactResolver {

    @Override
    protected CollisionType getLeftType() {
        return CollisionType.STATIC_CANNON;
    }

    @Override
    protected void resolve(Entity entityA, Entity entityB, Vector2 intersectionPoint, Fixture fixtureA, Fixture fixtureB, GameContext context, Set<Entity> entitiesToRemove) {
        CameraShakeInfo.dispatchLow(context);
        HeroFaceImpactInfo.dispatch(context);
        context.getSounds().playSound("cog_hit0");

        // Check if hero is immortal
        if (EntityUtils.isHeroImmortal(entityB)) {
            // This is reached only for an immortal hero. For any other hero the contact ends after
            // the effects above and the cannon stays.
            StaticCannonDestroyedInfo.dispatch(entityA, false, true, context);
        }
    }
}
