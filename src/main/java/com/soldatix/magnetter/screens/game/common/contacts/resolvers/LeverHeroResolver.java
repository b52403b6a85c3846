/*
 * Fires a lever event when the hero touches a lever. Here entityA is the lever, matching the LEVER
 * left type, and entityB is the hero, which is otherwise unused.
 */
package com.soldatix.magnetter.screens.game.common.contacts.resolvers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.CollisionType;
import com.soldatix.magnetter.screens.game.common.contacts.BaseContactResolver;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.events.LeverCollisionTriggeredEvent;

import java.util.Set;

public class LeverHeroResolver extends BaseContactResolver {

    @Override
    protected CollisionType getLeftType() {
        return CollisionType.LEVER;
    }

    @Override
    protected void resolve(Entity entityA, final Entity entityB, Vector2 intersectionPoint, Fixture fixtureA, Fixture fixtureB, GameContext context, Set<Entity> entitiesToRemove) {
        // Once the lever's TRIGGER component reports triggered, later contacts dispatch nothing.
        // The lever is never queued in entitiesToRemove by this resolver.
        if (Mappers.TRIGGER.get(entityA).isTriggered()) return;

        LeverCollisionTriggeredEvent.dispatch(entityA, context);
    }
}
