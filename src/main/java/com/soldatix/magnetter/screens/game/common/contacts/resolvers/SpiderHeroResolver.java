/*
 * Fires a spider event when the hero touches a spider. Here entityA is the spider, as the SPIDER
 * left type implies, and entityB is the hero.
 */
package com.soldatix.magnetter.screens.game.common.contacts.resolvers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.CollisionType;
import com.soldatix.magnetter.screens.game.common.contacts.BaseContactResolver;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.events.SpiderTriggeredEvent;

import java.util.Set;

public class SpiderHeroResolver extends BaseContactResolver {

    @Override
    protected CollisionType getLeftType() {
        return CollisionType.SPIDER;
    }

    @Override
    protected void resolve(Entity entityA, final Entity entityB, Vector2 intersectionPoint, Fixture fixtureA, Fixture fixtureB, GameContext context, Set<Entity> entitiesToRemove) {
        // A spider whose TRIGGER component already reports triggered ignores further contacts.
        // Neither entity is ever queued in entitiesToRemove.
        if (Mappers.TRIGGER.get(entityA).isTriggered()) return;

        SpiderTriggeredEvent.dispatch(entityA, context);
    }
}
