/*
 * Creates a money bag that rides on a platform. It is a dynamic Box2D circle of RADIUS jointed to
 * the platform body and listed among the platform's items. The twist spell can pull it, and
 * lightning can target it with money-bag priority. It is drawn as an animated skeleton and gets a
 * bounce count from the player's progress bonuses at creation. createBody sets the body's user
 * data to the entity so contacts lead back to it.
 */
package com.soldatix.magnetter.screens.game.entities;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.soldatix.magnetter.App;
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
import com.soldatix.magnetter.screens.game.components.objects.MoneyBagComponent;
import com.soldatix.magnetter.screens.game.components.render.VisibilityBoundingBoxComponent;

public class MoneyBag {

    static public final float RADIUS = 0.35f;
    static public final float LANDING = 1.0f;

	public static Entity create(float x, float y, float angle, Entity platform, GameContext ctx) {
		Entity result = ctx.createEntity();
		result.add(ctx.createComponent(SpatialComponent.class).init(x, y, 0));

		// The platform must already have physics and platform-item components, since the mapper
		// returns null for missing ones.
		Body platformBody = Mappers.PHYSICS.get(platform).body;
		PhysicsComponent physics = ctx.createComponent(PhysicsComponent.class).init(createBody(x, y, angle, platformBody, ctx.getWorld(), result, RADIUS));
		Mappers.PLATFORM_ITEMS.get(platform).items.add(result);
		result.add(physics);
		result.add(ctx.createComponent(TwistSpellPullableComponent.class));
		result.add(ctx.createComponent(LightningTargetComponent.class).init(LightningTargetComponent.PRIORITY_MONEY_BAG));
		result.add(ctx.createComponent(CollisionTypeComponent.class).init(CollisionType.MONEY_BAG));

		// TODO fix hardcode
		DrawableUtils.initSkeleton(ctx, result, "money_bag0");
		DrawableUtils.setOrder(result, RenderOrder.MONEY_BAG);
		DrawableUtils.prepareSkelAnim(ctx, result);

        // The bonus is read once per bag through the App singleton, so a later change affects only
        // bags created afterwards.
        int moneyBagBounces = App.inst().getDataProvider().getProgressBonuses().moneyBagBounces;
        result.add(ctx.createComponent(MoneyBagComponent.class).init(moneyBagBounces));

        // The visibility box size is 1.3 × 0.35 = 0.455.
        result.add(ctx.getEngine().createComponent(VisibilityBoundingBoxComponent.class).init(1.3f * RADIUS));

		return result;
	}

	private static Body createBody (float selfX, float selfY, float angle, Body platformBody, World world, Entity userData, float r) {
		// The joint anchor coincides with the circle's own centre, unlike the barrel and the egg,
		// whose anchors sit below centre.
		return BodyBuilder.dynamicBody(world, selfX, selfY, angle)
				.fixture().categoryBits(Categories.INTERACTIVE_ITEM).maskBits(Masks.INTERACTIVE_ITEM_ON_PLATFORM)
				.circleShape(RADIUS)
				.build()
				.joint(platformBody, selfX,  selfY)
				.userData(userData)
				.build();
	}

}
