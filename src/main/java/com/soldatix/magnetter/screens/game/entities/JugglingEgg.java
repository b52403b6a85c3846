/*
 * Builds a juggling egg on a platform from a JugglingItemInfo. Its centre is the base point plus
 * the info's shift, and its body is a dynamic box sized from the info and jointed to the platform
 * body. The entity is also added to the platform's item list. The drawable kind comes from the
 * info. The bounce allowance is read from the player's progress bonuses through the App singleton
 * at creation. The twist spell can pull the egg, and lightning can target it with its own
 * priority.
 */
package com.soldatix.magnetter.screens.game.entities;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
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
import com.soldatix.magnetter.screens.game.common.juggling.JugglingItemInfo;
import com.soldatix.magnetter.screens.game.components.CollisionTypeComponent;
import com.soldatix.magnetter.screens.game.components.LightningTargetComponent;
import com.soldatix.magnetter.screens.game.components.PhysicsComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.TwistSpellPullableComponent;
import com.soldatix.magnetter.screens.game.components.objects.JugglingEggComponent;
import com.soldatix.magnetter.screens.game.components.render.VisibilityBoundingBoxComponent;

public class JugglingEgg {

	public static Entity create(JugglingItemInfo info, float baseX, float baseY, float angle, Entity platform, GameContext ctx) {
		Entity result = ctx.createEntity();

		// Example: base (2, 3) with shift (0.5, -0.2) puts the centre at (2.5, 2.8).
		float x = baseX + info.shiftX;
		float y = baseY + info.shiftY;
		float halfWidth = info.width /2;
		float halfHeight = info.height /2;

		result.add(ctx.createComponent(SpatialComponent.class).init(x, y, 0));

		// The platform must already have physics and platform-item components, since the mapper
		// returns null for missing ones.
		Body platformBody = Mappers.PHYSICS.get(platform).body;
		PhysicsComponent physics = ctx.createComponent(PhysicsComponent.class).init(createBody(x, y, angle, platformBody, ctx.getWorld(), result, halfWidth, halfHeight));
		Mappers.PLATFORM_ITEMS.get(platform).items.add(result);
		result.add(physics);
		result.add(ctx.createComponent(TwistSpellPullableComponent.class));
		result.add(ctx.createComponent(LightningTargetComponent.class).init(LightningTargetComponent.PRIORITY_JUGGLING_EGG));
		result.add(ctx.createComponent(CollisionTypeComponent.class).init(CollisionType.JUGGLING_EGG));

		// TODO fix hardcode
		switch (info.drawableType) {
			case TEXTURE: {
				DrawableUtils.initTexture(ctx, result, info.drawableName);
				break;
			}
			case REGION: {
				// Regions here always come from the game_stuff atlas, whereas interiors take the
				// atlas name from their info.
				DrawableUtils.initAtlasRegion(ctx, result, info.drawableName, "game_stuff");
				break;
			}
			case SKELETON: {
				DrawableUtils.initSkeleton(ctx, result, info.drawableName);
				DrawableUtils.prepareSkelAnim(ctx, result);
				break;
			}
			// An unsupported type is logged as an error, and the egg is left without a drawable
			// but otherwise complete.
			default: {
				Gdx.app.error("JugglingEgg", "Unsupported jugg drawable: " + info.drawableType + ", for drawable: " + info.drawableName);
				break;
			}
		}
		DrawableUtils.setOrder(result, RenderOrder.JUGGLING_ITEM);

		// The bonus is read once per egg, so a later change affects only eggs created afterwards.
		int jugglingEggBounces = App.inst().getDataProvider().getProgressBonuses().jugglingEggBounces;
		result.add(ctx.createComponent(JugglingEggComponent.class).init(jugglingEggBounces));
        result.add(ctx.getEngine().createComponent(VisibilityBoundingBoxComponent.class).init(info.height * 0.65f));

		return result;
	}

	private static Body createBody (float selfX, float selfY, float angle, Body platformBody, World world, Entity userData, float halfWidth, float halfHeight) {
		// The joint sits halfHeight / 2 below the centre, a quarter of the egg's height: with
		// height 0.8, that is 0.2 below.
		return BodyBuilder.dynamicBody(world, selfX, selfY, angle)
				.fixture().categoryBits(Categories.INTERACTIVE_ITEM).maskBits(Masks.INTERACTIVE_ITEM_ON_PLATFORM)
				.rectShape(halfWidth, halfHeight)
				.build()
				.joint(platformBody, selfX, selfY - halfHeight /2)
				.userData(userData)
				.build();
	}

}
