/*
 * Gives every resolver one fixed argument order. A subclass names a collision type in getLeftType,
 * and resolveContact hands the entity of that type, with its fixture, to resolve as the first
 * argument.
 */
package com.soldatix.magnetter.screens.game.common.contacts;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.CollisionType;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;

import java.util.Set;

public abstract class BaseContactResolver implements ContactResolver {

    @Override
    public void resolveContact(Entity entityA, Entity entityB, Vector2 contactPos, Fixture fixtureA, Fixture fixtureB, GameContext context, Set<Entity> resolvedEntities) {
        // Contacts are dropped whenever either entity is already scheduled for removal, so
        // subclasses never act on an entity that is on its way out.
        if (entityA.isScheduledForRemoval() || entityB.isScheduledForRemoval())
            return;
        CollisionType leftType = getLeftType();
        CollisionType entityAType = EntityUtils.getCollisionType(entityA);
        if (leftType.equals(entityAType)) {
            resolve(entityA, entityB, contactPos, fixtureA, fixtureB, context, resolvedEntities);
        } else {
            // If entity A does not have the left type, both the entities and the fixtures are
            // swapped, so each fixture stays paired with its own entity. This also happens when
            // neither entity has the left type.
            resolve(entityB, entityA, contactPos, fixtureB, fixtureA, context, resolvedEntities);
        }
    }

    /**
     * The collision type that resolve expects as its first entity.
     */
    protected abstract CollisionType getLeftType();

    protected abstract void resolve(Entity entityA, Entity entityB, Vector2 contactPos, Fixture fixtureA, Fixture fixtureB, GameContext context, Set<Entity> resolvedEntities);
}
