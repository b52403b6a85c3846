package com.soldatix.magnetter.screens.game.common.contacts.resolvers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.ChestType;
import com.soldatix.magnetter.screens.game.common.CollisionType;
import com.soldatix.magnetter.screens.game.common.contacts.BaseContactResolver;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.ChestHitCounterComponent;
import com.soldatix.magnetter.screens.game.events.CameraShakeInfo;
import com.soldatix.magnetter.screens.game.events.HeroFaceImpactInfo;
import com.soldatix.magnetter.screens.game.events.chest.HeroHitChestInfo;

import java.util.Set;

/**
 * A rare chest takes two hero hits. The first only marks it, and the second breaks it.
 */
public class HeroRareChestResolver extends BaseContactResolver {

    @Override
    protected CollisionType getLeftType() {
        return CollisionType.HERO;
    }

    /**
     * entityA is the hero and entityB the chest. The counter on entityB carries the hit count
     * between contacts.
     */
    @Override
    protected void resolve(Entity entityA, Entity entityB, Vector2 intersectionPoint, Fixture fixtureA, Fixture fixtureB, GameContext context, Set<Entity> entitiesToRemove) {
        // Check what hit time the chest had.
        ChestHitCounterComponent hitCounter = Mappers.CHEST_HIT_COUNTER.get(entityB);
        // Any non-zero count is treated as the second hit, so the counter only ever goes from 0 to
        // 1 here.
        if (hitCounter.hitAmount == 0) {
            // Chest was hit for the first time.
            hitCounter.hitAmount++;
            HeroHitChestInfo.hitChest(entityB, entityA, ChestType.RARE, context);
        } else {
            // Chest was hit for the second time, so it's gonna be destroyed.
            HeroHitChestInfo.brakeChest(entityB, entityA, ChestType.RARE, context);
        }

        // Face impact effect/anim
        HeroFaceImpactInfo.dispatch(context);
        // Camera shake
        CameraShakeInfo.dispatch(context, 0.75f, 0.3f);

        // The chest goes on the batch's resolved list after either hit, so one touch counts as
        // one hit.
        entitiesToRemove.add(entityB);
    }
}
