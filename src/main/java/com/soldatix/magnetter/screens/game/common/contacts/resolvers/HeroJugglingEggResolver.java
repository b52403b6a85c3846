/*
 * Handles the hero hitting a juggling egg by dispatching the hit event and a light camera shake,
 * and by adding the egg to entitiesToRemove.
 */
package com.soldatix.magnetter.screens.game.common.contacts.resolvers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.CollisionType;
import com.soldatix.magnetter.screens.game.common.contacts.BaseContactResolver;
import com.soldatix.magnetter.screens.game.events.CameraShakeInfo;
import com.soldatix.magnetter.screens.game.events.HeroHitJugglingEggInfo;

import java.util.Set;

public class HeroJugglingEggResolver extends BaseContactResolver {

    @Override
    protected CollisionType getLeftType() {
        return CollisionType.HERO;
    }

    @Override
    protected void resolve(Entity entityA, Entity entityB, Vector2 contactNormal, Fixture fixtureA, Fixture fixtureB,
                           GameContext ctx, Set<Entity> entitiesToRemove) {
        // The egg, entityB, is passed first and the hero second, the reverse of the resolver's
        // parameter order.
        HeroHitJugglingEggInfo.dispatch(entityB, entityA, ctx);
        CameraShakeInfo.dispatchLow(ctx);
        // Every contact adds the egg, with no condition checked first.
        entitiesToRemove.add(entityB);
    }

}
