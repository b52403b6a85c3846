/*
 * Creates a cannon-ball entity with a dynamic circular body, collision type, ball state and a
 * skeleton. It registers two actions through EntityLifecycleActionInfo.onAdded: one loops the
 * "glowing" animation, and the other builds a smoke particle entity and stores it in the ball's
 * CannonBallComponent. deactivateCannonBall moves an active ball into its dying phase once. It
 * narrows collisions, plays "dim", removes the ball when that animation completes, and detaches
 * the smoke so its particles can finish.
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
import com.soldatix.magnetter.screens.game.common.box2d.Box2dUtil;
import com.soldatix.magnetter.screens.game.common.box2d.Categories;
import com.soldatix.magnetter.screens.game.common.box2d.Masks;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.BoundDeletionComponent;
import com.soldatix.magnetter.screens.game.components.CollisionTypeComponent;
import com.soldatix.magnetter.screens.game.components.PhysicsComponent;
import com.soldatix.magnetter.screens.game.components.SimpleJointComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.objects.CannonBallComponent;
import com.soldatix.magnetter.screens.game.components.render.drawables.ParticleEffectComponent;
import com.soldatix.magnetter.screens.game.events.EntityLifecycleActionInfo;
import com.esotericsoftware.spine.AnimationState;

public class CannonBall {

	public static Entity create(float posX, float posY, final GameContext ctx) {
		Entity cannonBall = ctx.createEntity();
		{
			SpatialComponent component = ctx.createComponent(SpatialComponent.class);
			cannonBall.add(component.init(posX, posY, 0f));
		}
		{
			PhysicsComponent component = ctx.createComponent(PhysicsComponent.class);
			cannonBall.add(component.init(createBody(posX, posY, ctx.getWorld(), cannonBall)));
		}
		{
			CannonBallComponent component = ctx.createComponent(CannonBallComponent.class);
			cannonBall.add(component.init());
		}
		{
			CollisionTypeComponent component = ctx.createComponent(CollisionTypeComponent.class);
			cannonBall.add(component.init(CollisionType.CANNON_BALL));
		}
		{
			DrawableUtils.initSkeleton(ctx, cannonBall, "cannon_ball");
			DrawableUtils.setOrder(cannonBall, RenderOrder.CANNON_BALL);
			DrawableUtils.prepareSkelAnim(ctx, cannonBall);
		}
		{
			createSmokeEffect(ctx, cannonBall);
		}
		EntityLifecycleActionInfo.onAdded(ctx, cannonBall, new Runnable() {
			@Override
			public void run() {
				Mappers.SKELETON_ANIM.get(cannonBall).animState.setAnimation(0, "glowing", true);
			}
		});
		EntityLifecycleActionInfo.onAdded(ctx, cannonBall, new Runnable() {
			@Override
			public void run() {
				// The smoke entity is drawn one order step below the ball and deleted with it
				// through BoundDeletionComponent. Its SimpleJointComponent references the ball,
				// and deactivateCannonBall later removes that component.
				PooledEngine engine = ctx.getEngine();

				// Create smoke effect entity.
				Entity entity = engine.createEntity();
				{
					DrawableUtils.initParticles(ctx, entity, "cannon_ball_smoke");
					DrawableUtils.setOrderRelative(entity, cannonBall, -1);
					DrawableUtils.removeParticlesOnCompletion(entity);
				}
				{
					BoundDeletionComponent component = engine.createComponent(BoundDeletionComponent.class);
					entity.add(component.init(cannonBall));
				}
				{
					SimpleJointComponent component = engine.createComponent(SimpleJointComponent.class);
					entity.add(component.init(cannonBall));
				}
				// Save it in this ball component.
				CannonBallComponent ballComponent = Mappers.CANNON_BALL.get(cannonBall);
				// Stored so deactivateCannonBall can reach the smoke; until this action runs,
				// smokeEffect is left as CannonBallComponent.init set it.
				ballComponent.smokeEffect = entity;

				// Register new entity.
				engine.addEntity(entity);
			}
		});
		return cannonBall;
	}

	private static void createSmokeEffect(final GameContext ctx, final Entity cannonBall) {
	}

	/**
	 * Single solid circle of radius 0.25 at the body origin, with category and mask from the
	 * CANNON_BALL constants.
	 */
	private static Body createBody(float posX, float posY, World world, Entity entity) {
		return BodyBuilder.dynamicBody(world, posX, posY, 0f)
				.fixture()
					.categoryBits(Categories.CANNON_BALL)
					.maskBits(Masks.CANNON_BALL)
					.circleShape(0.25f)
				.build()
				.userData(entity)
				.build();
	}

	/**
	 * Returns true only on the call that switches an active ball off. Any later call finds active
	 * false and returns false without touching the body, animation or smoke again.
	 */
	public static boolean deactivateCannonBall(final Entity ball, final GameContext ctx) {
		CannonBallComponent ballComponent = Mappers.CANNON_BALL.get(ball);
		AnimationState animState = Mappers.SKELETON_ANIM.get(ball).animState;

		if (!ballComponent.active) {
			return false;
		}

		ballComponent.active = false;

		{
			// Restrict collisions
			PhysicsComponent phys = Mappers.PHYSICS.get(ball);
			// Replaces the fixture mask with DESTROYABLE, so from this point the ball collides
			// only with what that mask allows.
			Box2dUtil.setMask(phys.body, Masks.DESTROYABLE);
		}

		// Play death animation.
		animState.setAnimation(0, "dim", false);
		// The guard above lets this listener be added at most once per ball. It reacts only when a
		// track entry named "dim" completes, and at that point removes the ball from the engine.
		animState.addListener(new AnimationState.AnimationStateAdapter() {
			@Override
			public void complete(AnimationState.TrackEntry entry) {
				if (entry.getAnimation().getName().equals("dim")) {
					ctx.getEngine().removeEntity(ball);
				}
			}
		});

		// Remove smoke effect joint
		if (ballComponent.smokeEffect != null && EntityUtils.isValid(ballComponent.smokeEffect)) {
			ParticleEffectComponent particleEffectComponent = Mappers.PARTICLE_EFFECT.get(ballComponent.smokeEffect);

			ballComponent.smokeEffect.remove(SimpleJointComponent.class);
			particleEffectComponent.effect.allowCompletion();
		}

		return true;
	}
}
