/*
 * Creates a round spiked block with a solid physics circle and an atlas-region sprite. With no
 * track the body is static. With a track the body is dynamic and the entity is connected to that
 * track through EntityUtils.connectToTrack, after the physics component has been attached.
 */
package com.soldatix.magnetter.screens.game.entities;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.RenderOrder;
import com.soldatix.magnetter.screens.game.common.CollisionType;
import com.soldatix.magnetter.screens.game.common.box2d.BodyBuilder;
import com.soldatix.magnetter.screens.game.common.box2d.Categories;
import com.soldatix.magnetter.screens.game.common.box2d.Masks;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.components.CollisionTypeComponent;
import com.soldatix.magnetter.screens.game.components.PhysicsComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;

public class SpikedBlock {
    /**
     * Radius of the collision circle in world units, giving a diameter of 1.1.
     */
    public static final float RADIUS = 0.55f;

    public static Entity create(final float x, final float y, final Entity track, final GameContext ctx) {
        Entity entity = ctx.createEntity();

        entity.add(ctx.createComponent(SpatialComponent.class).init(x, y, 0));
        {
            // A null track selects a static body; any non-null track selects a dynamic body.
            Body body = createBody(x, y, ctx.getWorld(), entity, track == null);
            entity.add(ctx.createComponent(PhysicsComponent.class).init(body));
        }
        entity.add(ctx.createComponent(CollisionTypeComponent.class).init(CollisionType.SPIKED_BLOCK));

        if (track != null) {
            EntityUtils.connectToTrack(entity, track, ctx);
        }

        // The block is drawn from the game_stuff atlas region, not from a skeleton.
        DrawableUtils.initAtlasRegion(ctx, entity, "spiked_block0", "game_stuff");
        DrawableUtils.setOrder(entity, RenderOrder.SPIKED_BLOCK);

        return entity;
    }

    private static Body createBody(final float x, final float y, final World world,
                                   final Entity userData, final boolean isStatic) {
        // Gravity scale zero keeps a dynamic block from falling under gravity. The fixture is not
        // a sensor, so the block physically collides with whatever its mask allows.
        BodyBuilder bodyBuilder = isStatic
                ? BodyBuilder.staticBody(world, x, y, 0)
                : BodyBuilder.dynamicBody(world, x, y, 0);
        return bodyBuilder
                .gravityScale(0f)
                .fixture()
                .categoryBits(Categories.COMMON)
                .maskBits(Masks.SPIKED_BLOCK)
                .circleShape(RADIUS)
                .build()
                .userData(userData)
                .build();
    }
}
