/*
 * Handles an entity reaching a destroyer border: platforms are destroyed through an event, border
 * entities are left alone, and anything else is removed from the game directly.
 */
package com.soldatix.magnetter.screens.game.common.contacts.resolvers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.CollisionType;
import com.soldatix.magnetter.screens.game.common.contacts.ContactResolver;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.events.DestroyPlatformEvent;

import java.util.Set;

public class BorderDestroyerResolver implements ContactResolver {

    @Override
    public void resolveContact(Entity entityA, Entity entityB, Vector2 contactNormal, Fixture fixtureA, Fixture fixtureB,
                               GameContext ctx, Set<Entity> entitiesToRemove) {
        // entityB is the entity to destroy; entityA is not examined at all.
        CollisionType collisionType = EntityUtils.getCollisionType(entityB);

        // Destroy platform, if it is what we have
        if (collisionType == CollisionType.PLATFORM || collisionType == CollisionType.WOODEN_PLATFORM) {
            DestroyPlatformEvent.dispatch(ctx, entityB);
        } else {
            // Border entities return here before the add below, so they never enter
            // entitiesToRemove.
            if (isIndestructible(collisionType)) return;
            ctx.removeEntity(entityB);
        }

        // Add the destroyed entity to the ignore list
        entitiesToRemove.add(entityB);
    }

    private boolean isIndestructible(CollisionType collisionType) {
        return collisionType == CollisionType.BORDER;
    }

}
