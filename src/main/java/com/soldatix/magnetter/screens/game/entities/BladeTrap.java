/*
 * Builds a static blade-trap entity with a central circle fixture and one sensor rectangle per
 * non-null leaf. It then adds position, trap state, lightning-target, collision-type, skeleton and
 * animation-sound components. Each built blade fixture is written back into its leaf's fixture
 * field, so the BladeTrapLeaf objects passed in are changed by this call.
 */
package com.soldatix.magnetter.screens.game.entities;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.RenderOrder;
import com.soldatix.magnetter.screens.game.common.CollisionType;
import com.soldatix.magnetter.screens.game.common.box2d.BodyBuilder;
import com.soldatix.magnetter.screens.game.common.box2d.Categories;
import com.soldatix.magnetter.screens.game.common.box2d.Masks;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.common.traps.BladeTrapLeaf;
import com.soldatix.magnetter.screens.game.components.CollisionTypeComponent;
import com.soldatix.magnetter.screens.game.components.LightningTargetComponent;
import com.soldatix.magnetter.screens.game.components.PhysicsComponent;
import com.soldatix.magnetter.screens.game.components.SkelAnimSoundComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.objects.BladeTrapComponent;

public class BladeTrap {

	/**
	 * Radius of the central hub circle, which is a solid fixture rather than a sensor.
	 */
	private static final float RADIUS = 0.4f;
	/**
	 * Scratch vector reused for each blade centre; it is overwritten on every createBlade call.
	 */
	private static final Vector2 tmp = new Vector2();

	public static Entity create(float posX, float posY, BladeTrapLeaf leaf1, BladeTrapLeaf leaf2, GameContext gameContext) {
		Entity entity = gameContext.createEntity();

		{
			SpatialComponent component = gameContext.createComponent(SpatialComponent.class);
			entity.add(component.init(posX, posY, 0f));
		}
		{
			PhysicsComponent component = gameContext.createComponent(PhysicsComponent.class);
			entity.add(component.init(createBody(posX, posY, leaf1, leaf2, gameContext.getWorld(), entity)));
		}
		{
			BladeTrapComponent component = gameContext.createComponent(BladeTrapComponent.class);
			entity.add(component.init(leaf1, leaf2));
		}
		{
			LightningTargetComponent component = gameContext.createComponent(LightningTargetComponent.class);
			entity.add(component.init(LightningTargetComponent.PRIORITY_TRAP));
		}
		{
			CollisionTypeComponent component = gameContext.createComponent(CollisionTypeComponent.class);
			entity.add(component.init(CollisionType.BLADE_TRAP));
		}
		{
			DrawableUtils.initSkeleton(gameContext, entity, "blade_trap");
			DrawableUtils.prepareSkelAnim(gameContext, entity);
			DrawableUtils.setOrder(entity, RenderOrder.BLADE_TRAP);
		}
		{
			entity.add(gameContext.createComponent(SkelAnimSoundComponent.class).init());
		}
		return entity;
	}

	private static Body createBody(float posX, float posY,
								   BladeTrapLeaf leaf1, BladeTrapLeaf leaf2,
								   World world, Entity entity) {
		// The builder is kept open after the hub fixture so blade fixtures can be appended before
		// the final build.
		BodyBuilder bodyBuilder = BodyBuilder.staticBody(world, posX, posY, 0f)
				.fixture()
					.categoryBits(Categories.BLADE_TRAP)
					.maskBits(Masks.BLADE_TRAP)
					.circleShape(RADIUS)
				.build()
				.userData(entity);
		// A null leaf is skipped, so a trap can end up with zero, one or two blades.
		if (leaf1 != null) {
			createBlade(bodyBuilder, true, leaf1);
		}
		if (leaf2 != null) {
			createBlade(bodyBuilder, false, leaf2);
		}
		return bodyBuilder.build();
	}

	/**
	 * Places the blade centre at distance leaf.type.length along leaf.angle (in degrees) from the
	 * hub. The rectangle has half-extents length/2 and broad/2 and is rotated by the same angle,
	 * converted to radians. With a length of 1.2, the blade covers 0.6 to 1.8 from the hub centre
	 * along that direction.
	 */
	private static void createBlade(BodyBuilder bodyBuilder, boolean setAnchor, BladeTrapLeaf leaf) {
		Vector2 center = tmp;

		center.set(leaf.type.length, 0f).rotate(leaf.angle);
		leaf.fixture = bodyBuilder.fixture()
				.setSensor()
				.rectShape(leaf.type.length/2f, leaf.type.broad/2f, center, leaf.angle * MathUtils.degreesToRadians)
				.categoryBits(Categories.BLADE_TRAP)
				.maskBits(Masks.BLADE_TRAP_LEAF)
				.buildAndGet();
	}
}
