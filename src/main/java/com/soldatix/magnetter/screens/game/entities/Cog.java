/*
 * Builds a cog-wheel entity with a dynamic, gravity-free circle body whose radius is type.r. It
 * records the spawn point in a BodyPositionComponent and uses a skeleton whose looping "animation"
 * starts through an onAdded action. The horizontal flip comes from the caller, the vertical flip
 * is random, and the visibility bound scales with the radius. The entity is returned without being
 * added to the engine.
 */
package com.soldatix.magnetter.screens.game.entities;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.RenderOrder;
import com.soldatix.magnetter.screens.game.common.CogType;
import com.soldatix.magnetter.screens.game.common.CollisionType;
import com.soldatix.magnetter.screens.game.common.box2d.BodyBuilder;
import com.soldatix.magnetter.screens.game.common.box2d.Categories;
import com.soldatix.magnetter.screens.game.common.box2d.Masks;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.CollisionTypeComponent;
import com.soldatix.magnetter.screens.game.components.PhysicsComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.objects.BodyPositionComponent;
import com.soldatix.magnetter.screens.game.components.render.FlipComponent;
import com.soldatix.magnetter.screens.game.components.render.VisibilityBoundingBoxComponent;
import com.soldatix.magnetter.screens.game.events.EntityLifecycleActionInfo;

public class Cog {

	public static Entity create(float posX, float posY, CogType type, boolean flip, final GameContext context) {
		Entity entity = context.createEntity();
		{
			SpatialComponent component = context.createComponent(SpatialComponent.class);
			entity.add(component.init(posX, posY, 0f));
		}
		{
			PhysicsComponent component = context.createComponent(PhysicsComponent.class);
			entity.add(component.init(createBody(posX, posY, type, context.getWorld(), entity)));
		}
		{
			CollisionTypeComponent component = context.createComponent(CollisionTypeComponent.class);
			entity.add(component.init(CollisionType.COG));
		}
		{
			// Keeps the spawn coordinates apart from the body's live position, which can change
			// because the body is dynamic.
			BodyPositionComponent component = context.createComponent(BodyPositionComponent.class);
			entity.add(component.init(posX, posY));
		}
		{
			DrawableUtils.initSkeleton(context, entity, "cog_wheel0");
			DrawableUtils.setOrder(entity, RenderOrder.COG_WHEEL);
			DrawableUtils.prepareSkelAnim(context, entity);
			// Uses the FlipComponent left by the drawable setup: x comes from the flip argument
			// and y is a 50% random choice.
			FlipComponent flipComponent = Mappers.FLIP.get(entity);
			flipComponent.x = flip;
			flipComponent.y = MathUtils.randomBoolean(0.5f);
		}
		{
			EntityLifecycleActionInfo.onAdded(context, entity, new Runnable() {
				@Override
				public void run() {
					Mappers.SKELETON_ANIM.get(entity).animState.setAnimation(0, "animation", true);
				}
			});
		}
		{
			VisibilityBoundingBoxComponent component = context.getEngine().createComponent(VisibilityBoundingBoxComponent.class);
			// The visibility bound is 1.3 times the cog radius; for example, r = 1 gives 1.3.
			entity.add(component.init(type.r * 1.3f));
		}
		return entity;
	}

	private static Body createBody(float posX, float posY, CogType type, World world, Entity entity) {
		// Density 100 gives a heavy body (mass 100·π·r² in Box2D). Friction 0 removes sliding
		// drag, and restitution 2 makes bodies bounce away faster than they came in.
		return BodyBuilder.dynamicBody(world, posX, posY, 0f)
				.gravityScale(0f)
				.fixture()
					.density(100f)
					.friction(0f)
					.restitution(2f)
					.categoryBits(Categories.COG)
					.maskBits(Masks.COG)
					.circleShape(type.r)
				.build()
				.userData(entity)
				.build();
	}
}
