/*
 * Turns every hero-cog contact into a HeroHitCogInfo event with no checks of its own, so whatever
 * the contact does is left to that event.
 */
package com.soldatix.magnetter.screens.game.common.contacts.resolvers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.CollisionType;
import com.soldatix.magnetter.screens.game.common.contacts.BaseContactResolver;
import com.soldatix.magnetter.screens.game.events.HeroHitCogInfo;

import java.util.Set;

public class CogHeroResolver extends BaseContactResolver {
    @Override
    protected CollisionType getLeftType() {
        return CollisionType.COG;
    }

    @Override
    protected void resolve(Entity entityA, Entity entityB, Vector2 contactNormal, Fixture fixtureA, Fixture fixtureB,
                           GameContext ctx, Set<Entity> entitiesToRemove) {
        // Arguments keep the resolver's order, entityA then entityB; nothing is added to
        // entitiesToRemove, so both entities stay in play.
        HeroHitCogInfo.dispatch(entityA, entityB, ctx);
    }
}
