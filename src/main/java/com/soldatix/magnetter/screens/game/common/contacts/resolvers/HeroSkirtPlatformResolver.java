/*
 * Ends the danger-skirt tracking that HeroPlatformResolver starts. resolve reacts only when the
 * platform's fixtureB is a danger corner, and then calls DangerSkirtRawInfo.dangerSkirtEnded with
 * the context and the hero.
 */
package com.soldatix.magnetter.screens.game.common.contacts.resolvers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.CollisionType;
import com.soldatix.magnetter.screens.game.common.box2d.Box2dUtil;
import com.soldatix.magnetter.screens.game.common.contacts.BaseContactResolver;
import com.soldatix.magnetter.screens.game.events.DangerSkirtRawInfo;

import java.util.Set;

public class HeroSkirtPlatformResolver extends BaseContactResolver {

    @Override
    protected CollisionType getLeftType() {
        return CollisionType.HERO;
    }

    @Override
    protected void resolve(Entity entityA, final Entity entityB, Vector2 intersectionPoint, Fixture fixtureA, Fixture fixtureB, final GameContext context, Set<Entity> entitiesToRemove) {
        // Contacts with any other platform fixture are ignored. This resolver never queues the
        // platform for removal and never touches entitiesToRemove.
        if (!Box2dUtil.isPlatformDangerCorner(fixtureB)) {
            return;
        }

        DangerSkirtRawInfo.dangerSkirtEnded(context, entityA);
    }
}
