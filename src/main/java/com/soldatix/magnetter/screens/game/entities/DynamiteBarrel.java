/*
 * Creates a barrel that rides on a platform. It is a dynamic Box2D box jointed to the platform's
 * body and listed in the platform's items. The twist spell can pull it, lightning can target it
 * with barrel priority, and it is drawn as an animated skeleton. create assembles the entity and
 * its components. createBody builds the body and sets its user data to the entity, so physics
 * contacts lead back to it.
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
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.CollisionTypeComponent;
import com.soldatix.magnetter.screens.game.components.LightningTargetComponent;
import com.soldatix.magnetter.screens.game.components.PhysicsComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.TwistSpellPullableComponent;
import com.soldatix.magnetter.screens.game.components.objects.DynamiteBarrelComponent;
import com.soldatix.magnetter.screens.game.components.render.VisibilityBoundingBoxComponent;

public class DynamiteBarrel {

	static public final float EXPLOSION_RADIUS = 3.5f;

	static public final float WIDTH = 0.6f;
	static public final float HEIGHT = 0.75f;
	/**
	 * The derived half extents are 0.3 and 0.375, the values the box shape takes in createBody.
	 */
	static public final float HALF_WIDTH = WIDTH / 2;
	static public final float HALF_HEIGHT = HEIGHT / 2;

	public static Entity create(float x, float y, float angle, Entity platform, GameContext ctx) {
		Entity result = ctx.createEntity();
		result.add(ctx.createComponent(DynamiteBarrelComponent.class).init());
		result.add(ctx.createComponent(SpatialComponent.class).init(x, y, 0));

		// The platform must already carry physics and platform-item components; Ashley's mapper
		// returns null for a missing component, so a bare entity fails here.
		Body platformBody = Mappers.PHYSICS.get(platform).body;
		PhysicsComponent physics = ctx.createComponent(PhysicsComponent.class).init(createBody(x, y, angle, platformBody, ctx.getWorld(), result));
		Mappers.PLATFORM_ITEMS.get(platform).items.add(result);
		result.add(physics);

		result.add(ctx.createComponent(TwistSpellPullableComponent.class));
		result.add(ctx.createComponent(LightningTargetComponent.class).init(LightningTargetComponent.PRIORITY_BARREL));
		result.add(ctx.createComponent(CollisionTypeComponent.class).init(CollisionType.DYNAMITE_BARREL));

		DrawableUtils.initSkeleton(ctx, result, "dynamite_barrel0");
		DrawableUtils.setOrder(result, RenderOrder.DYNAMITE_BARREL);
		DrawableUtils.prepareSkelAnim(ctx, result);
        // The visibility box size is 0.65 × 0.75 = 0.4875.
        result.add(ctx.getEngine().createComponent(VisibilityBoundingBoxComponent.class).init(0.65f * HEIGHT));

		return result;
	}

	private static Body createBody (float x, float y, float angle, Body platformBody, World world, Entity userData) {
		// The joint anchor is at y - 0.1875, half of HALF_HEIGHT below the centre, that is a
		// quarter of the barrel's height, so it lies inside the lower half of the box.
		return BodyBuilder.dynamicBody(world, x, y, angle)
				.fixture().categoryBits(Categories.INTERACTIVE_ITEM).maskBits(Masks.INTERACTIVE_ITEM_ON_PLATFORM)
				.rectShape(HALF_WIDTH, HALF_HEIGHT)
				.build()
				.joint(platformBody, x, y - 0.375f / 2)
				.userData(userData)
				.build();
	}

}
