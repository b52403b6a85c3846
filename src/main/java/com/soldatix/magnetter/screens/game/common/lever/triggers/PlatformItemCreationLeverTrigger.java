/*
 * Places an item at a fixed spot on a platform when its lever fires. The item is either a chosen
 * type or a random one drawn at fire time from the types the progress bonuses unlock. The
 * constructor evaluates y and angle once from the platform angle evaluator and tags the platform
 * with a custom object component holding this trigger. On firing, after the pairing check, the
 * platform management system creates the item. A dust particle entity then spawns at the item's
 * position in the top effects order and is removed when its particles complete.
 */
package com.soldatix.magnetter.screens.game.common.lever.triggers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.RenderOrder;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.lever.LeverTrigger;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.components.CustomObjectComponent;
import com.soldatix.magnetter.screens.game.systems.PlatformManagementSystem.PlatformItemType;

/** Creates specified item on a specified platform */
public class PlatformItemCreationLeverTrigger implements LeverTrigger {
    private final GameContext ctx;
    private final Entity platform;
    private final PlatformItemType itemType;
    /**
     * Computed once in the constructor, so every firing places the item at the same spot.
     */
    private final float x, y, angle;

    /**
     * Scratch list reused by evalItemType; it is emptied after each draw, so it is empty between
     * calls.
     */
    private final Array<PlatformItemType> availableTypes = new Array<>();

    public PlatformItemCreationLeverTrigger(GameContext ctx, Entity platform, PlatformAngleEvaluator evaluator, PlatformItemType itemType, float x) {
        this.ctx = ctx;
        this.platform = platform;
        this.itemType = itemType;

        this.x = x;
        this.y = evaluator.getY(x);

        // The platform must already have its platform type component when the trigger is built.
        final PlatformType platformType = Mappers.PLATFORM_TYPE.get(platform).platformType;
        this.angle = evaluator.getAngle(platformType, x);

        platform.add(ctx.getEngine().createComponent(CustomObjectComponent.class)
                .init(this));
    }

    /**
     * With no type given, each firing picks a random type.
     */
    public PlatformItemCreationLeverTrigger(GameContext ctx, Entity platform, PlatformAngleEvaluator evaluator, float x) {
        this(ctx, platform, evaluator, null, x);
    }

    @Override
    public void triggered() {
        if (!EntityUtils.isCustomObjectExistAndEqual(platform, this)) return;

        PlatformItemType type = evalItemType();
        final Entity item = ctx.getSystems().platformManagementSystem.createItem(platform, type, x, y, angle);

        final PooledEngine engine = ctx.getEngine();
        final Entity dustEntity = engine.createEntity();
        DrawableUtils.initParticles(ctx, dustEntity, "destroy_dust_common");
        DrawableUtils.setOrder(dustEntity, RenderOrder.TOP_EFFECTS);
        // Positioned at the created item rather than at the stored x and y.
        DrawableUtils.setPosition(dustEntity, item);
        DrawableUtils.removeParticlesOnCompletion(dustEntity);
        engine.addEntity(dustEntity);
    }

    private PlatformItemType evalItemType() {
        if (itemType != null) {
            return itemType;
        }

        // Random item type from the available ones
        availableTypes.add(PlatformItemType.NORMAL_CHEST);
        availableTypes.add(PlatformItemType.JUGGLING_EGG);
        // Bonuses are read on each firing, so unlocks gained after construction take part.
        // Example: with only rare chests unlocked, the pool is normal chest, juggling egg and rare
        // chest, each with a 1 in 3 chance.
        if (ctx.getGameLogic().getProgressBonuses().hasRareChests) {
            availableTypes.add(PlatformItemType.RARE_CHEST);
        }
        if (ctx.getGameLogic().getProgressBonuses().hasDynamiteBarrels) {
            availableTypes.add(PlatformItemType.DYNAMITE_BARREL);
        }
        if (ctx.getGameLogic().getProgressBonuses().hasMoneyBags) {
            availableTypes.add(PlatformItemType.MONEY_BAG);
        }

        final PlatformItemType randomItem = availableTypes.random();
        // Cleared after the draw, so the next call starts again from the two base types without
        // duplicates.
        availableTypes.clear();
        return randomItem;
    }
}
