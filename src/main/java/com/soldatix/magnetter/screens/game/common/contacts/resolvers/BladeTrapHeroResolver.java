/*
 * Resolves the hero touching a blade trap: every contact signals a face impact and a light camera
 * shake, then a destroyer-mode hero destroys the trap, a cog hit is otherwise ignored, a spent
 * ankh destroys the trap, or the hero may be killed.
 */
package com.soldatix.magnetter.screens.game.common.contacts.resolvers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.CollisionType;
import com.soldatix.magnetter.screens.game.common.GameUtil;
import com.soldatix.magnetter.screens.game.common.box2d.Masks;
import com.soldatix.magnetter.screens.game.common.contacts.BaseContactResolver;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.events.BladeTrapDestroyedInfo;
import com.soldatix.magnetter.screens.game.events.CameraShakeInfo;
import com.soldatix.magnetter.screens.game.events.HeroDestroyedItemInfo;
import com.soldatix.magnetter.screens.game.events.HeroFaceImpactInfo;

import java.util.Set;

public class BladeTrapHeroResolver extends BaseContactResolver {
    @Override
    protected CollisionType getLeftType() {
        return CollisionType.BLADE_TRAP;
    }

    @Override
    protected void resolve(Entity entityA, Entity entityB, Vector2 contactNormal, Fixture fixtureA, Fixture fixtureB,
                           GameContext ctx, Set<Entity> entitiesToRemove) {
        HeroFaceImpactInfo.dispatch(ctx);
        CameraShakeInfo.dispatchLow(ctx);

        boolean isDestroyerMode = Mappers.DESTROYER_MODE.get(entityB).isDestroyerMode();
        // A cog hit is detected by fixtureA's mask equalling Masks.BLADE_TRAP exactly, so any trap
        // fixture with that mask counts as the cog.
        boolean hitByCog = fixtureA.getFilterData().maskBits == Masks.BLADE_TRAP;
        if (hitByCog) {
            // The blade trap's cog part was hit
            ctx.getSounds().playSound("cog_hit0");
        }

        // Destroyer mode is checked before the cog test, so a cog hit in destroyer mode still
        // destroys the trap and plays cog_hit0 a second time in destroyBladeTrap.
        if (isDestroyerMode) {
            // The Hero in destroyer mode destroys the blade trap.
            destroyBladeTrap(entityA, ctx);
            HeroDestroyedItemInfo.dispatch(ctx);
        } else {
            // Otherwise defeat the Hero, if the blade trap wasn't hit by a cog.
            if (hitByCog) return;

            ctx.getSounds().playSound("blade_stub0");

            // A consumed ankh saves the hero and removes the trap instead; tryKillHero is reached
            // only when no ankh was consumed.
            if (!EntityUtils.consumeAnkhIfExists(entityB, ctx)) {
                GameUtil.tryKillHero(entityB, ctx, false);
            } else {
                destroyBladeTrap(entityA, ctx);
            }
        }
    }

    /**
     * Shared by the destroyer and ankh paths: dispatches the destroyed event for the trap entity
     * and plays the cog sound.
     */
    private void destroyBladeTrap(Entity entityA, GameContext ctx) {
        BladeTrapDestroyedInfo.dispatch(entityA, ctx);
        ctx.getSounds().playSound("cog_hit0");
    }
}
