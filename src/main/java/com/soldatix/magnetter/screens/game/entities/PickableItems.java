/*
 * Builds the collectible item entities: beacon, coin, battery, note, piggy bank and score star.
 * Each public factory first calls the shared create, which gives the entity a position, a static
 * circular sensor body, a collision tag, an item type tag, a twist-spell pullable marker and a
 * visibility box. The factory then attaches the item's skeleton, prepares its animation, sets the
 * pickable-items render order and adds the component for that item kind. The radius constants set
 * both the physics circle and the visibility box.
 */
package com.soldatix.magnetter.screens.game.entities;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.RenderOrder;
import com.soldatix.magnetter.screens.game.common.CollisionType;
import com.soldatix.magnetter.screens.game.common.PickableItemType;
import com.soldatix.magnetter.screens.game.common.box2d.BodyBuilder;
import com.soldatix.magnetter.screens.game.common.box2d.Categories;
import com.soldatix.magnetter.screens.game.common.box2d.Masks;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.CollisionTypeComponent;
import com.soldatix.magnetter.screens.game.components.PhysicsComponent;
import com.soldatix.magnetter.screens.game.components.PickableItemTypeComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.TwistSpellPullableComponent;
import com.soldatix.magnetter.screens.game.components.objects.BatteryComponent;
import com.soldatix.magnetter.screens.game.components.objects.BeaconComponent;
import com.soldatix.magnetter.screens.game.components.objects.CoinComponent;
import com.soldatix.magnetter.screens.game.components.objects.NoteComponent;
import com.soldatix.magnetter.screens.game.components.objects.PiggyBankComponent;
import com.soldatix.magnetter.screens.game.components.objects.ScoreStarComponent;
import com.soldatix.magnetter.screens.game.components.render.VisibilityBoundingBoxComponent;

public class PickableItems {
    /**
     * Per-item radii in world units, all between 0.3 and 0.4. These fields are not final, so any
     * change to them affects every entity created afterwards.
     */
    private static float BATTERY_RADIUS = 0.3f;
    private static float BEACON_RADIUS = 0.35f;
    private static float COIN_RADIUS = 0.3f;
    private static float NOTE_RADIUS = 0.3f;
    private static float PIGGY_BANK_RADIUS = 0.4f;
    private static float SCORE_STAR_RADIUS = 0.4f;

    public static Entity createBeacon(final float x, final float y, final GameContext ctx) {
        Entity itemEntity = create(x, y, BEACON_RADIUS, PickableItemType.BEACON, ctx);

        // The skeleton is initialised before animation is prepared and the render order is set,
        // and every factory here keeps that order.
        DrawableUtils.initSkeleton(ctx, itemEntity, "tutor_star0");
        DrawableUtils.prepareSkelAnim(ctx, itemEntity);
        DrawableUtils.setOrder(itemEntity, RenderOrder.PICKABLE_ITEMS);

        itemEntity.add(ctx.createComponent(BeaconComponent.class).init());

        return itemEntity;
    }

    public static Entity createCoin(final float x, final float y, final GameContext ctx) {
        Entity itemEntity = create(x, y, COIN_RADIUS, PickableItemType.COIN, ctx);

        DrawableUtils.initSkeleton(ctx, itemEntity, "coin0");
        DrawableUtils.prepareSkelAnim(ctx, itemEntity);
        DrawableUtils.setOrder(itemEntity, RenderOrder.PICKABLE_ITEMS);

        itemEntity.add(ctx.createComponent(CoinComponent.class).init());
        return itemEntity;
    }

    public static Entity createBattery(final float x, final float y, final GameContext ctx) {
        Entity itemEntity = create(x, y, BATTERY_RADIUS, PickableItemType.BATTERY, ctx);

        DrawableUtils.initSkeleton(ctx, itemEntity, "battery0");
        DrawableUtils.prepareSkelAnim(ctx, itemEntity);
        DrawableUtils.setOrder(itemEntity, RenderOrder.PICKABLE_ITEMS);

        itemEntity.add(ctx.createComponent(BatteryComponent.class).init());
        return itemEntity;
    }

    public static Entity createNote(final float x, final float y, boolean isHeading, final GameContext ctx) {
        Entity itemEntity = create(x, y, NOTE_RADIUS, PickableItemType.NOTE, ctx);

        DrawableUtils.initSkeleton(ctx, itemEntity, "note0");
        DrawableUtils.prepareSkelAnim(ctx, itemEntity);
        DrawableUtils.setOrder(itemEntity, RenderOrder.PICKABLE_ITEMS);

        // This is the only item whose component takes a creation argument; the heading flag is
        // passed through unchanged.
        itemEntity.add(ctx.createComponent(NoteComponent.class).init(isHeading));
        return itemEntity;
    }

    public static Entity createPiggyBank(final float x, final float y, final GameContext ctx) {
        Entity itemEntity = create(x, y, PIGGY_BANK_RADIUS, PickableItemType.PIGGY_BANK, ctx);

        DrawableUtils.initSkeleton(ctx, itemEntity, "piggy_bank0");
        DrawableUtils.prepareSkelAnim(ctx, itemEntity);
        DrawableUtils.setOrder(itemEntity, RenderOrder.PICKABLE_ITEMS);

        // Mirrors each piggy bank horizontally at random, with a 50% chance. This assumes the
        // drawable setup above has already attached a flip component; the Ashley mapper returns
        // null for a missing component, so the field write would then throw.
        Mappers.FLIP.get(itemEntity).x = MathUtils.randomBoolean();

        itemEntity.add(ctx.createComponent(PiggyBankComponent.class).init());
        return itemEntity;
    }

    public static Entity createScoreStar(final float x, final float y, final GameContext ctx) {
        Entity itemEntity = create(x, y, SCORE_STAR_RADIUS, PickableItemType.SCORE_STAR, ctx);

        DrawableUtils.initSkeleton(ctx, itemEntity, "score_star0");
        DrawableUtils.prepareSkelAnim(ctx, itemEntity);
        DrawableUtils.setOrder(itemEntity, RenderOrder.PICKABLE_ITEMS);

        itemEntity.add(ctx.createComponent(ScoreStarComponent.class).init());
        return itemEntity;
    }

    /**
     * Shared setup for every item kind; the item-specific drawable and component are added later
     * by the caller.
     */
    private static Entity create(final float x, final float y, final float radius, final PickableItemType itemType, final GameContext ctx) {
        Entity entity = ctx.createEntity();

        entity.add(ctx.createComponent(SpatialComponent.class).init(x, y, 0));

        {
            // The block limits the body's scope to this step. The entity is passed in as body user
            // data so that contact handling can map a fixture back to its entity.
            Body body = createBody(x, y, radius, ctx.getWorld(), entity);
            entity.add(ctx.createComponent(PhysicsComponent.class).init(body));
        }
        entity.add(ctx.createComponent(CollisionTypeComponent.class).init(CollisionType.PICKABLE_ITEM));
        entity.add(ctx.createComponent(PickableItemTypeComponent.class).init(itemType));
        entity.add(ctx.createComponent(TwistSpellPullableComponent.class));
        // The visibility box is 30% larger than the physics circle, so a 0.4 radius gives 0.52.
        // This line takes its component from the engine directly instead of through the context.
        entity.add(ctx.getEngine().createComponent(VisibilityBoundingBoxComponent.class).init(radius * 1.3f));

        return entity;
    }

    private static Body createBody(final float x, final float y, final float radius, final World world,
                                   final Entity userData){
        // The body is static and has a sensor circle, so it reports overlaps without blocking or
        // pushing anything. The pickable-item mask limits which categories produce those contacts.
        return BodyBuilder.staticBody(world, x, y, 0)
                .fixture()
                .categoryBits(Categories.COMMON)
                .maskBits(Masks.PICKABLE_ITEM)
                .circleShape(radius).setSensor()
                .build()
                .userData(userData)
                .build();
    }
}
