/*
 * Spawns a batster as two engine entities and adds both to the engine before returning the root.
 * The root holds position, skeleton drawing and membership in the platform's item list. A separate
 * collision entity carries a circular sensor body sized from the root skeleton's "collision_bb"
 * attachment, and is bound to the root's "head" bone and deleted with the root. The root's
 * BatsterComponent ties together the type, the collision entity and the platform.
 */
package com.soldatix.magnetter.screens.game.entities;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.RenderOrder;
import com.soldatix.magnetter.screens.game.common.CollisionType;
import com.soldatix.magnetter.screens.game.common.GeomUtil;
import com.soldatix.magnetter.screens.game.common.SkeletonEntityUtils;
import com.soldatix.magnetter.screens.game.common.batster.BatsterType;
import com.soldatix.magnetter.screens.game.common.box2d.BodyBuilder;
import com.soldatix.magnetter.screens.game.common.box2d.Categories;
import com.soldatix.magnetter.screens.game.common.box2d.Masks;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.BoundDeletionComponent;
import com.soldatix.magnetter.screens.game.components.CollisionTypeComponent;
import com.soldatix.magnetter.screens.game.components.LightningTargetComponent;
import com.soldatix.magnetter.screens.game.components.PhysicsComponent;
import com.soldatix.magnetter.screens.game.components.SkelBoundPhysicsComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.TriggerComponent;
import com.soldatix.magnetter.screens.game.components.objects.BatsterComponent;

public class Batster {

	/**
	 * Added to the spawn y of both entities; for example, a chosen y of 10 places them at 9.25.
	 */
	private static final float PLATFORM_Y_DEVIATION = -.75f;
	/**
	 * One scratch vector shared by all calls. The placement overload reads its x and y into floats
	 * before createCollisionEntity overwrites the vector with the circle centre.
	 */
	private static final Vector2 tmpVec2 = new Vector2();

	/**
	 * Picks a spot on the platform with selectPlatformPlacement, passing 0.25f through, then
	 * delegates to the coordinate overload.
	 */
	public static Entity createAndAdd(GameContext gameContext, Entity platform, BatsterType type) {
		Vector2 vec2 = tmpVec2;
		EntityUtils.selectPlatformPlacement(vec2, platform, 0.25f);
		return createAndAdd(gameContext, vec2.x, vec2.y, platform, type);
	}

	public static Entity createAndAdd(GameContext gameContext, float posX, float posY, Entity platform, BatsterType type) {
		PooledEngine engine = gameContext.getEngine();
		Entity entity = engine.createEntity();

		// Root
		{
			SpatialComponent component = engine.createComponent(SpatialComponent.class);
			entity.add(component.init(posX, posY + PLATFORM_Y_DEVIATION));
		}
		{
			DrawableUtils.initSkeleton(gameContext, entity, "batster");
			DrawableUtils.setOrder(entity, RenderOrder.BATSTER_HANGING);
			DrawableUtils.prepareSkelAnim(gameContext, entity);
		}
		{
			Mappers.PLATFORM_ITEMS.get(platform).items.add(entity);
		}
		// createCollisionEntity reads the root's skeleton attachment, so the skeleton setup above
		// has to happen before it is called.
		gameContext.getEngine().addEntity(entity);

		// Collision entity
		{
			Entity collisionEntity = createCollisionEntity(gameContext, entity, posX, posY + PLATFORM_Y_DEVIATION);
			gameContext.getEngine().addEntity(collisionEntity);

			// Each batster draws its own value uniformly from 2.5 to 5, which is passed to init
			// next to the fixed 4f.
			float maxHeightAsHead = MathUtils.random(2.5f, 5f);
			BatsterComponent component = engine.createComponent(BatsterComponent.class);
			// BatsterComponent is attached last because its init needs the collision entity
			// created just above.
			entity.add(component.init(type, collisionEntity, platform, 4f, maxHeightAsHead));
		}
		return entity;
	}

	private static Entity createCollisionEntity(GameContext gameContext, Entity root, float posX, float posY) {
		PooledEngine engine = gameContext.getEngine();
		Entity entity = engine.createEntity();
		{
			BoundDeletionComponent component = engine.createComponent(BoundDeletionComponent.class);
			entity.add(component.init(root));
		}
		{
			SkelBoundPhysicsComponent component = engine.createComponent(SkelBoundPhysicsComponent.class);
			entity.add(component.init(root, "head"));
		}
		{
			// Fits a circle to the vertices of the "collision_bb" attachment. Its centre becomes
			// the fixture's local offset and its radius becomes the sensor radius.
			Circle circle = GeomUtil.findEqualCircle(SkeletonEntityUtils.extractBBAttachVertices(root, "collision_bb"));

			Vector2 centerPos = tmpVec2.set(circle.x, circle.y);
			float radius = circle.radius;
			// The sensor fixture reports overlaps without a physical response, and gravity scale 0
			// keeps the body from falling under gravity.
			Body body = BodyBuilder.dynamicBody(gameContext.getWorld(), posX, posY, 0f)
					.gravityScale(0f)
					.fixture()
						.setSensor()
						.categoryBits(Categories.COMMON)
						.maskBits(Masks.BATSTER)
						.circleShape(radius, centerPos)
					.build()
					.userData(entity)
					.build();
			PhysicsComponent component = engine.createComponent(PhysicsComponent.class);
			entity.add(component.init(body));
		}
		{
			SpatialComponent component = engine.createComponent(SpatialComponent.class);
			entity.add(component.init(posX, posY));
		}
		{
			LightningTargetComponent component = gameContext.createComponent(LightningTargetComponent.class);
			entity.add(component.init(LightningTargetComponent.PRIORITY_BATSTER));
		}
		{
			CollisionTypeComponent component = engine.createComponent(CollisionTypeComponent.class);
			entity.add(component.init(CollisionType.BATSTER));
		}
		{
			TriggerComponent component = engine.createComponent(TriggerComponent.class);
			entity.add(component.init());
		}
		return entity;
	}
}
