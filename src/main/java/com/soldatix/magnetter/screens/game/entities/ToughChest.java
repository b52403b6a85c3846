/*
 * Creates a tough chest: a dynamic box body jointed to its platform's body and listed among the
 * platform's items. The chest can be pulled by the twist spell, targeted by lightning and counts
 * hits. It starts in the ON_PLATFORM chest state and is drawn with the chest_tough skeleton. The
 * platform must already have both a physics component and a platform-items component.
 */
package com.soldatix.magnetter.screens.game.entities;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.RenderOrder;
import com.soldatix.magnetter.screens.game.common.ChestState;
import com.soldatix.magnetter.screens.game.common.CollisionType;
import com.soldatix.magnetter.screens.game.common.box2d.BodyBuilder;
import com.soldatix.magnetter.screens.game.common.box2d.Categories;
import com.soldatix.magnetter.screens.game.common.box2d.Masks;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.ChestHitCounterComponent;
import com.soldatix.magnetter.screens.game.components.CollisionTypeComponent;
import com.soldatix.magnetter.screens.game.components.LightningTargetComponent;
import com.soldatix.magnetter.screens.game.components.PhysicsComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.TwistSpellPullableComponent;
import com.soldatix.magnetter.screens.game.components.objects.ChestComponent;
import com.soldatix.magnetter.screens.game.components.render.VisibilityBoundingBoxComponent;

public class ToughChest {
    /**
     * Half extents used for the box fixture and the joint anchor. WIDTH and HEIGHT below are these
     * values doubled.
     */
    public static final float HALF_WIDTH = 0.45f;
    public static final float HALF_HEIGHT = 0.35f;

    public static final float WIDTH = 0.9f;
    public static final float HEIGHT = 0.7f;

    public static Entity create(float x, float y, float density, final Entity platform, GameContext ctx) {
        Entity entity = ctx.createEntity();

        entity.add(ctx.createComponent(SpatialComponent.class).init(x, y, 0));
        {
            // Reads the platform's body to use as the joint partner. A platform without a physics
            // component makes this throw.
            Body platformBody = Mappers.PHYSICS.get(platform).body;
            Body body = createBody(x, y, density, platformBody, ctx.getWorld(), entity);
            entity.add(ctx.createComponent(PhysicsComponent.class).init(body));

            // Adds the chest to the platform's item list, as the spider factory does.
            Mappers.PLATFORM_ITEMS.get(platform).items.add(entity);
        }
        entity.add(ctx.createComponent(TwistSpellPullableComponent.class));
        entity.add(ctx.createComponent(LightningTargetComponent.class).init(LightningTargetComponent.PRIORITY_CHEST));
        // The collision type is RARE_CHEST even though this factory builds the tough chest.
        entity.add(ctx.createComponent(CollisionTypeComponent.class).init(CollisionType.RARE_CHEST));
        // The hit counter is added without an init call, so it starts with the component's default
        // state.
        entity.add(ctx.createComponent(ChestHitCounterComponent.class));

        DrawableUtils.initSkeleton(ctx, entity, "chest_tough");
        DrawableUtils.setOrder(entity, RenderOrder.CHEST);
        DrawableUtils.prepareSkelAnim(ctx, entity);

        // The chest component is added after the skeleton setup and starts in the ON_PLATFORM
        // state.
        entity.add(ctx.createComponent(ChestComponent.class).init(ChestState.ON_PLATFORM));

        entity.add(ctx.getEngine()
                .createComponent(VisibilityBoundingBoxComponent.class)
                .init(0.45499998f));

        return entity;
    }

    private static Body createBody(final float x, final float y, final float density, final Body jointBody,
                                final World world, final Entity userData) {
        // The body is dynamic and uses the given density. Its rectangle is built from half
        // extents, giving a 0.9 by 0.7 box, and its category and mask differ from the COMMON
        // category used by the other factories here.
        return BodyBuilder.dynamicBody(world, x, y, density)
                .fixture()
                .categoryBits(Categories.INTERACTIVE_ITEM)
                .maskBits(Masks.INTERACTIVE_ITEM_ON_PLATFORM)
                .rectShape(HALF_WIDTH, HALF_HEIGHT)
                .build()
                .joint(jointBody, x, y - HALF_HEIGHT / 2f)
                .userData(userData)
                .build();
    }
}
