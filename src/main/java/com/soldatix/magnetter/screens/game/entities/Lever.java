/*
 * Creates a fixed lever with no platform joint. It has a static Box2D sensor box sized W by H, the
 * LEVER collision type, a skeleton drawable, a LeverComponent holding the given icon, and a
 * TriggerComponent. The entity comes from PooledEngine.createEntity and is returned without being
 * added to the engine.
 */
package com.soldatix.magnetter.screens.game.entities;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.RenderOrder;
import com.soldatix.magnetter.screens.game.common.CollisionType;
import com.soldatix.magnetter.screens.game.common.box2d.BodyBuilder;
import com.soldatix.magnetter.screens.game.common.box2d.Categories;
import com.soldatix.magnetter.screens.game.common.box2d.Masks;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.common.lever.LeverIcon;
import com.soldatix.magnetter.screens.game.components.CollisionTypeComponent;
import com.soldatix.magnetter.screens.game.components.PhysicsComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.TriggerComponent;
import com.soldatix.magnetter.screens.game.components.objects.LeverComponent;

public class Lever {

	public static final float W = 0.5f;
	public static final float H = 0.7f;

	public static Entity create (float x, float y, LeverIcon icon, GameContext ctx){
		PooledEngine engine = ctx.getEngine();

		Entity entity = engine.createEntity();
		entity.add(engine.createComponent(SpatialComponent.class).init(x, y, 0));
		entity.add(engine.createComponent(PhysicsComponent.class).init(createBody(x, y, ctx.getWorld(), entity)));
		entity.add(engine.createComponent(CollisionTypeComponent.class).init(CollisionType.LEVER));

		// TODO fix hardcode
		DrawableUtils.initSkeleton(ctx, entity, "lever");
		DrawableUtils.setOrder(entity, RenderOrder.LEVER);
		DrawableUtils.prepareSkelAnim(ctx, entity);
		entity.add(engine.createComponent(LeverComponent.class).init().icon(icon));

		entity.add(engine.createComponent(TriggerComponent.class).init());
		return entity;
	}

	private static Body createBody (float x, float y, World world, Entity userData) {
		// As a sensor, the fixture reports contacts but produces no collision response, so bodies
		// pass through the 0.5 × 0.7 box (half extents 0.25 and 0.35). The LEVER mask decides
		// which categories it reports.
		return BodyBuilder.staticBody(world, x, y, 0)
				.fixture().setSensor().categoryBits(Categories.COMMON).maskBits(Masks.LEVER)
				.rectShape(W /2, H/2).build()
				.userData(userData)
				.build();
	}

}
