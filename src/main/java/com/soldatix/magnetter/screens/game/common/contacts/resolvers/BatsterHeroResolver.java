/*
 * Turns a batster-hero contact into a BatsterHeroHitEvent for the batster entity, but skips it
 * once that entity's trigger component reports triggered.
 */
package com.soldatix.magnetter.screens.game.common.contacts.resolvers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.CollisionType;
import com.soldatix.magnetter.screens.game.common.contacts.BaseContactResolver;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.events.BatsterHeroHitEvent;

import java.util.Set;

public class BatsterHeroResolver extends BaseContactResolver {
    @Override
    protected CollisionType getLeftType() {
        return CollisionType.BATSTER;
    }

    @Override
    protected void resolve(Entity entityA, Entity entityB, Vector2 contactNormal, Fixture fixtureA, Fixture fixtureB,
                           GameContext ctx, Set<Entity> entitiesToRemove) {
        // Batster hits the Hero only if it is untriggered.
        if (Mappers.TRIGGER.get(entityA).isTriggered()) return;

        // Only entityA goes into the event; entityA must carry a trigger component for the check
        // above to run.
        BatsterHeroHitEvent.dispatch(entityA, ctx);
    }
}
