/*
 * Builds physics-free warning sign entities at a given height on one side, each drawn from a
 * region of the current environment's atlas. Every public method only picks a side and a region
 * name and hands off to dangerSign, which assembles the entity. Cog and arrow signs have a fixed
 * side, while dynamite and lever signs pick one at random.
 */
package com.soldatix.magnetter.screens.game.entities;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.math.MathUtils;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.RenderOrder;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.components.CamDistanceRemovalComponent;
import com.soldatix.magnetter.screens.game.components.DestructionMarkerComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.render.OriginComponent;

public class DangerSign {

	/**
	 * Left variants all use x = 0 with horizontal origin 0.1, and their right twins use x = 8 with
	 * origin 0.9, so the two sides mirror each other.
	 */
	public static Entity leftCog(GameContext ctx, float y) {
		return dangerSign(ctx, 0, y, 0.1f, "sign_cog0_l");
	}

	public static Entity rightCog(GameContext ctx, float y) {
		return dangerSign(ctx, 8, y, 0.9f, "sign_cog0_r");
	}

	public static Entity dynamite(GameContext ctx, float y) {
		// randomBoolean gives an even chance for either side, and each call rolls again, so
		// consecutive signs can differ.
		if (MathUtils.randomBoolean()) {
			return leftDynamite(ctx, y);
		} else {
			return rightDynamite(ctx, y);
		}
	}

	public static Entity leftDynamite(GameContext ctx, float y) {
		return dangerSign(ctx, 0, y, 0.1f, "sign_tnt0_l");
	}

	public static Entity rightDynamite(GameContext ctx, float y) {
		return dangerSign(ctx, 8, y, 0.9f, "sign_tnt0_r");
	}

	public static Entity lever(GameContext ctx, float y) {
		if (MathUtils.randomBoolean()) {
			return leftLever(ctx, y);
		} else {
			return rightLever(ctx, y);
		}
	}

	public static Entity leftLever(GameContext ctx, float y) {
		return dangerSign(ctx, 0, y, 0.1f, "sign_lever0_l");
	}

	public static Entity rightLever(GameContext ctx, float y) {
		return dangerSign(ctx, 8, y, 0.9f, "sign_lever0_r");
	}

	public static Entity leftArrow(GameContext ctx, float y) {
		return dangerSign(ctx, 0, y, 0.1f, "sign_arrow0_l");
	}

	public static Entity rightArrow(GameContext ctx, float y) {
		return dangerSign(ctx, 8, y, 0.9f, "sign_arrow0_r");
	}

	/**
	 * The entity comes from PooledEngine.createEntity and is returned without being added to the
	 * engine, so the caller adds it. The vertical origin is 0.5 on both sides.
	 */
	private static Entity dangerSign(GameContext ctx, float x, float y, float originX, String regionName) {
		PooledEngine engine = ctx.getEngine();

		Entity result = engine.createEntity();
		result.add(engine.createComponent(SpatialComponent.class).init(x, y));
		result.add(engine.createComponent(OriginComponent.class).init(originX, 0.5f));
		result.add(engine.createComponent(DestructionMarkerComponent.class).init());
		// The atlas name is read from the environment data on each call, so the region name must
		// exist in whichever atlas the current environment names.
		DrawableUtils.initAtlasRegion(ctx, result, regionName, EntityUtils.getEnvData(ctx).atlasName);
		result.add(engine.createComponent(CamDistanceRemovalComponent.class).init());

		// TODO fix hardcode
		DrawableUtils.setOrder(result, RenderOrder.DANGER_SIGN);

		return result;
	}
}
