/*
 * A single entry point for handling two touching entities. Through the shared resolvedEntities
 * set, a resolver can exclude entities from the rest of the current pass.
 */
package com.soldatix.magnetter.screens.game.common.contacts;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.soldatix.magnetter.screens.game.GameContext;

import java.util.Set;

public interface ContactResolver {
    void resolveContact(Entity entityA, Entity entityB, Vector2 contactPos, Fixture fixtureA, Fixture fixtureB, GameContext context, Set<Entity> resolvedEntities);
}
