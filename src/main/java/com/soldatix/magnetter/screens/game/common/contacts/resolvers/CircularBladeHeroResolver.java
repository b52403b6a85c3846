/*
 * Resolves the hero touching a circular blade: every contact signals a light camera shake and a
 * face impact, then a destroyer-mode hero destroys the blade and gets credit, while otherwise a
 * blade sound plays and the hero either spends an ankh, which also destroys the blade, or may be
 * killed.
 */
package com.soldatix.magnetter.screens.game.common.contacts.resolvers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.CollisionType;
import com.soldatix.magnetter.screens.game.common.GameUtil;
import com.soldatix.magnetter.screens.game.common.contacts.BaseContactResolver;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.events.CameraShakeInfo;
import com.soldatix.magnetter.screens.game.events.CircularBladeDestroyedInfo;
import com.soldatix.magnetter.screens.game.events.HeroDestroyedItemInfo;
import com.soldatix.magnetter.screens.game.events.HeroFaceImpactInfo;

import java.util.Set;

public class CircularBladeHeroResolver extends BaseContactResolver {
    @Override
    protected CollisionType getLeftType() {
        return CollisionType.CIRCULAR_BLADE;
    }

    @Override
    protected void resolve(Entity entityA, Entity entityB, Vector2 contactNormal, Fixture fixtureA, Fixture fixtureB,
                           GameContext ctx, Set<Entity> entitiesToRemove) {
        CameraShakeInfo.dispatchLow(ctx);
        HeroFaceImpactInfo.dispatch(ctx);

        // Unlike the blade trap, no fixture check is made here, so every part of the blade counts
        // as a hit.
        boolean isDestroyerMode = Mappers.DESTROYER_MODE.get(entityB).isDestroyerMode();
        if (isDestroyerMode) {
            CircularBladeDestroyedInfo.dispatch(entityA, ctx);
            HeroDestroyedItemInfo.dispatch(ctx);
        } else {
            ctx.getSounds().playSound("blade_stub0");

            // Credit through HeroDestroyedItemInfo is given only in destroyer mode; the ankh path
            // destroys the blade without it.
            if (!EntityUtils.consumeAnkhIfExists(entityB, ctx)) {
                GameUtil.tryKillHero(entityB, ctx, false);
            } else {
                CircularBladeDestroyedInfo.dispatch(entityA, ctx);
            }
        }
    }
}
