/*
 * Builds a circular-blade entity with a circle body of radius R. The body is static when no track
 * is given and dynamic when it is connected to a track. It adds collision type, blade and
 * lightning-target components, skeleton drawing with a random horizontal flip, and a visibility
 * bound of 1.3 times R. The entity is returned without being added to the engine.
 */
package com.soldatix.magnetter.screens.game.entities;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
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
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.CollisionTypeComponent;
import com.soldatix.magnetter.screens.game.components.LightningTargetComponent;
import com.soldatix.magnetter.screens.game.components.PhysicsComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.objects.CircularBladeComponent;
import com.soldatix.magnetter.screens.game.components.render.FlipComponent;
import com.soldatix.magnetter.screens.game.components.render.VisibilityBoundingBoxComponent;

public class CircularBlade {

	/**
	 * Collision radius; the visibility bound 0.715 below equals R * 1.3 (0.55 * 1.3).
	 */
	public static final float R = 0.55f;

	public static Entity create(float posX, float posY, Entity track, final GameContext context) {
		Entity entity = context.createEntity();

		{
			SpatialComponent component = context.createComponent(SpatialComponent.class);
			entity.add(component.init(posX, posY, 0f));
		}
		{
			PhysicsComponent component = context.createComponent(PhysicsComponent.class);
			// A null track makes the body static; a track makes it dynamic, and connectToTrack
			// then runs with the PhysicsComponent already attached.
			entity.add(component.init(createBody(posX, posY, context.getWorld(), entity, track == null)));
		}
		{
			CollisionTypeComponent component = context.createComponent(CollisionTypeComponent.class);
			entity.add(component.init(CollisionType.CIRCULAR_BLADE));
		}
		if (track != null) {
			EntityUtils.connectToTrack(entity, track, context);
		}

		{
			CircularBladeComponent component = context.createComponent(CircularBladeComponent.class);
			entity.add(component);
		}
		{
			LightningTargetComponent component = context.createComponent(LightningTargetComponent.class);
			entity.add(component.init(LightningTargetComponent.PRIORITY_TRAP));
		}
		{
			DrawableUtils.initSkeleton(context, entity, "circular_blade");
			DrawableUtils.setOrder(entity, RenderOrder.CIRCULAR_BLADE);
			DrawableUtils.prepareSkelAnim(context, entity);
		}
		{
			// No FlipComponent is created here, so this relies on the drawable setup above having
			// attached one; each blade gets a 50/50 horizontal flip.
			FlipComponent component = Mappers.FLIP.get(entity);
			component.x = MathUtils.randomBoolean();
		}
		{
			VisibilityBoundingBoxComponent component = context.getEngine().createComponent(VisibilityBoundingBoxComponent.class);
			entity.add(component.init(0.715f));
		}
		return entity;
	}

	private static Body createBody(float posX, float posY, World world, Entity entity, boolean isStatic) {
		// Gravity scale 0 has an effect only on the dynamic, tracked variant, where it stops the
		// blade from falling off its track line under gravity.
		return (isStatic ?
						BodyBuilder.staticBody(world, posX, posY, 0f) :
						BodyBuilder.dynamicBody(world, posX, posY, 0f))
				.gravityScale(0f)
				.fixture()
					.categoryBits(Categories.COMMON)
					.maskBits(Masks.CIRCULAR_BLADE)
					.circleShape(R)
				.build()
				.userData(entity)
				.build();
	}
}
