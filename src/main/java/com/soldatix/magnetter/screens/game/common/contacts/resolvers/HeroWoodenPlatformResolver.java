/*
 * Treats every hero contact with a wooden platform as a harmless hit. The platform is queued in
 * entitiesToRemove and the hit and face-impact events fire. There are no destroyer-mode, side or
 * danger-corner checks, and no damage to the hero.
 */
package com.soldatix.magnetter.screens.game.common.contacts.resolvers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.CollisionType;
import com.soldatix.magnetter.screens.game.common.contacts.BaseContactResolver;
import com.soldatix.magnetter.screens.game.events.HeroFaceImpactInfo;
import com.soldatix.magnetter.screens.game.events.HeroHitPlatformInfo;

import java.util.Set;

public class HeroWoodenPlatformResolver extends BaseContactResolver {

    @Override
    protected CollisionType getLeftType() {
        return CollisionType.HERO;
    }

    @Override
    protected void resolve(Entity entityA, final Entity entityB, Vector2 intersectionPoint, Fixture fixtureA, Fixture fixtureB, GameContext context, Set<Entity> entitiesToRemove) {
        // The platform is queued unconditionally and before the events fire, unlike
        // HeroPlatformResolver, which first filters out danger-corner fixtures.
        entitiesToRemove.add(entityB);

        // Handle hero hit the platform.
        HeroHitPlatformInfo.fireEvent(entityA, entityB, intersectionPoint, context);
        HeroFaceImpactInfo.dispatch(context);
    }
}
