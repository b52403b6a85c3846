/*
 * Resolves a contact involving a cannon ball: pickable items and destroyer borders are ignored;
 * otherwise the ball goes on the ignore list with an impact sound and is deactivated, and a hero
 * contact may also kill the hero or credit a destroyer-mode hit.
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
import com.soldatix.magnetter.screens.game.entities.CannonBall;
import com.soldatix.magnetter.screens.game.events.HeroDestroyedItemInfo;
import com.soldatix.magnetter.screens.game.events.HeroFaceImpactInfo;

import java.util.Set;

public class CannonBallResolver extends BaseContactResolver {
    @Override
    protected CollisionType getLeftType() {
        return CollisionType.CANNON_BALL;
    }

    @Override
    protected void resolve(Entity cannonBall, Entity otherEntity, Vector2 contactNormal, Fixture fixtureA, Fixture fixtureB,
                           GameContext ctx, Set<Entity> entitiesToRemove) {
        // Returning before entitiesToRemove.add keeps the ball active and in play when it only
        // touches a pickable item or a destroyer border.
        if (EntityUtils.isPickableItem(otherEntity) || EntityUtils.isDestroyerBorder(otherEntity)) return;

        entitiesToRemove.add(cannonBall);
        ctx.getSounds().playSound("cannon_ball_impact0", 0.75f, cannonBall);

        if (EntityUtils.isHero(otherEntity)) {
            handleHeroCollision(cannonBall, otherEntity, ctx);
        } else {
            // Both balls are deactivated in a ball-to-ball contact, but only this one is added to
            // entitiesToRemove.
            CannonBall.deactivateCannonBall(cannonBall, ctx);

            // If both are cannon balls
            if (EntityUtils.isCannonBall(otherEntity)) {
                CannonBall.deactivateCannonBall(otherEntity, ctx);
            }
        }
    }

    private void handleHeroCollision(Entity cannonBall, Entity otherEntity, GameContext ctx) {
        // Called first, so the ball is deactivated whether or not the hero is in destroyer mode.
        boolean isCannonBallDefeated = CannonBall.deactivateCannonBall(cannonBall, ctx);
        boolean isDestroyerMode = Mappers.DESTROYER_MODE.get(otherEntity).isDestroyerMode();
        if (isDestroyerMode) {
            // The Hero in destroyer mode gets credit for the cannon ball, if it was deactivated now.
            if (isCannonBallDefeated) {
                HeroDestroyedItemInfo.dispatch(ctx);
            }
        } else {
            // Otherwise defeat the Hero, unless an ankh saves him.
            HeroFaceImpactInfo.dispatch(ctx);

            // A consumed ankh skips tryKillHero entirely; the ball has already been deactivated
            // either way.
            if (!EntityUtils.consumeAnkhIfExists(otherEntity, ctx)) {
                GameUtil.tryKillHero(otherEntity, ctx, false);
            }
        }
    }
}
