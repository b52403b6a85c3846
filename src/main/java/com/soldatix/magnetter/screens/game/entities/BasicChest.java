/*
 * Builds a chest entity that rests on a platform and returns it without adding it to the engine.
 * It gives the chest a position and a dynamic Box2D body jointed to the platform's own body, and
 * appends the chest to the platform's item list. It then attaches components for twist-spell
 * pulling, lightning targeting, collision type, skeleton drawing, chest state and visibility
 * bounds. The platform must already carry physics and platform-items components, because both are
 * read through Mappers.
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
import com.soldatix.magnetter.screens.game.components.CollisionTypeComponent;
import com.soldatix.magnetter.screens.game.components.LightningTargetComponent;
import com.soldatix.magnetter.screens.game.components.PhysicsComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.TwistSpellPullableComponent;
import com.soldatix.magnetter.screens.game.components.objects.ChestComponent;
import com.soldatix.magnetter.screens.game.components.render.VisibilityBoundingBoxComponent;

public class BasicChest {

	/**
	 * Full chest size in world units; each HALF value is exactly half of its full value, and only
	 * the halves are used, as the fixture's half-extents.
	 */
	public static final float WIDTH = 0.9f, HALF_WIDTH = 0.45f;
	public static final float HEIGHT = 0.7f, HALF_HEIGHT = 0.35f;

	public static Entity create(float posX, float posY, float rotation, Entity platform, GameContext gameContext) {
		Entity entity = gameContext.createEntity();

		{
			SpatialComponent component = gameContext.createComponent(SpatialComponent.class);
			entity.add(component.init(posX, posY, 0f));
		}
		{
			// The platform's body is looked up first so createBody can joint the chest to it; a
			// platform without a PhysicsComponent cannot host a chest.
			Body body = Mappers.PHYSICS.get(platform).body;
			PhysicsComponent component = gameContext.createComponent(PhysicsComponent.class);
			entity.add(component.init(createBody(posX, posY, rotation, body, gameContext.getWorld(), entity)));
		}
		{
			// Appends to the platform's item list without checking for duplicates, so each call
			// registers one more item.
			Mappers.PLATFORM_ITEMS.get(platform).items.add(entity);
		}
		{
			TwistSpellPullableComponent component = gameContext.createComponent(TwistSpellPullableComponent.class);
			entity.add(component);
		}
		{
			LightningTargetComponent component = gameContext.createComponent(LightningTargetComponent.class);
			entity.add(component.init(LightningTargetComponent.PRIORITY_CHEST));
		}
		{
			CollisionTypeComponent component = gameContext.createComponent(CollisionTypeComponent.class);
			entity.add(component.init(CollisionType.CHEST));
		}
		{
			DrawableUtils.initSkeleton(gameContext, entity, "chest_basic");
			DrawableUtils.setOrder(entity, RenderOrder.CHEST);
			DrawableUtils.prepareSkelAnim(gameContext, entity);
		}
		{
			ChestComponent component = gameContext.createComponent(ChestComponent.class);
			// Every chest created here starts in ON_PLATFORM state.
			entity.add(component.init(ChestState.ON_PLATFORM));
		}
		{
			VisibilityBoundingBoxComponent component = gameContext.getEngine().createComponent(VisibilityBoundingBoxComponent.class);
			entity.add(component.init(0.45499998f));
		}
		return entity;
	}

	/**
	 * Makes one rectangle fixture of 0.9 by 0.7 centred on the body and rotated by rotation. It
	 * joints the body to the platform at (posX, posY - 0.175). Because 0.175 is half of
	 * HALF_HEIGHT, that anchor lies midway between the centre and the bottom edge of the unrotated
	 * box. userData links the body back to the chest entity.
	 */
	private static Body createBody(float posX, float posY, float rotation, Body platform, World world, Entity entity) {
		return BodyBuilder.dynamicBody(world, posX, posY, rotation)
				.fixture()
					.categoryBits(Categories.INTERACTIVE_ITEM)
					.maskBits(Masks.INTERACTIVE_ITEM_ON_PLATFORM)
					.rectShape(HALF_WIDTH, HALF_HEIGHT)
				.build().joint(platform, posX, posY - 0.175f)
				.userData(entity)
				.build();
	}
}
