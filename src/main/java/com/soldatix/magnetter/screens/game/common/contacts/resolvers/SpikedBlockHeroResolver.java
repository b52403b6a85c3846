/*
 * Settles a hero touching a spiked block, with entityA as the block and entityB as the hero. In
 * destroyer mode the block is always destroyed. Otherwise only a contact point below the block's
 * centre hurts, and the hero survives it only by spending an ankh, which destroys the block
 * instead. Nothing is added to entitiesToRemove; the block is removed through
 * platformManagementSystem.destroySpikedBlock.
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
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.events.CameraShakeInfo;
import com.soldatix.magnetter.screens.game.events.HeroDestroyedItemInfo;
import com.soldatix.magnetter.screens.game.events.HeroFaceImpactInfo;

import java.util.Set;

public class SpikedBlockHeroResolver extends BaseContactResolver {

    @Override
    protected CollisionType getLeftType() {
        return CollisionType.SPIKED_BLOCK;
    }

    @Override
    protected void resolve(Entity entityA, Entity entityB, Vector2 intersectionPoint, Fixture fixtureA, Fixture fixtureB, GameContext context, Set<Entity> entitiesToRemove) {
        // Destroyer mode is read from the hero, entityB, not from the block.
        boolean hardContact = Mappers.DESTROYER_MODE.get(entityB).isDestroyerMode();
        boolean isDeadlyCollision = isDeadlyCollision(intersectionPoint, entityA);

        if (hardContact) {
            faceImpact(context);
            destroyBlock(intersectionPoint, entityA, context);
            // The destroyed-item event is sent only for a hit on the deadly underside. A destroyer
            // hit elsewhere still breaks the block, but without this event.
            if (isDeadlyCollision) {
                HeroDestroyedItemInfo.dispatch(context);
            }
            return;
        }

        // A normal contact at or above the block's centre has no effect at all: no impact, sound
        // or damage.
        if (!isDeadlyCollision) return;

        faceImpact(context);
        context.getSounds().playSound("blade_stub0");

        if (EntityUtils.consumeAnkhIfExists(entityB, context)) {
            destroyBlock(intersectionPoint, entityA, context);
        } else {
            // The boolean result is ignored; whether the hero actually dies is left to
            // tryKillHero.
            GameUtil.tryKillHero(entityB, context, true);
        }
    }

    private void faceImpact(GameContext context) {
        HeroFaceImpactInfo.dispatch(context);
        CameraShakeInfo.dispatchLow(context);
    }

    private boolean isDeadlyCollision(Vector2 intersectionPoint, Entity blockEntity) {
        SpatialComponent blockPos = Mappers.SPATIAL.get(blockEntity);
        // Compares world heights and ignores the block's rotation. For a block at y=5, a contact
        // at y=4.5 is deadly and a contact at y=5 is not.
        return intersectionPoint.y < blockPos.y;
    }

    private void destroyBlock(Vector2 intersectionPoint, Entity blockEntity, GameContext context) {
        context.getSystems().platformManagementSystem.destroySpikedBlock(intersectionPoint.x, intersectionPoint.y, blockEntity);
    }
}
