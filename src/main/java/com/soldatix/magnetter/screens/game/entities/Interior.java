/*
 * Turns an InteriorInfo description into a decorative, physics-backed entity jointed to a
 * platform. The public create builds the body through the private overload, which picks the joint
 * point and collision mask from the placement. It then adds the drawable the info names, an
 * optional random horizontal flip, draw order and a visibility box. postCreate is a separate later
 * step that applies skin and animation to skeleton interiors. It must run after create, since it
 * reads the skeleton components create set up. One static scratch array serves every call for
 * collecting matching animation names.
 */
package com.soldatix.magnetter.screens.game.entities;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.RenderOrder;
import com.soldatix.magnetter.screens.game.common.CollisionType;
import com.soldatix.magnetter.screens.game.common.box2d.BodyBuilder;
import com.soldatix.magnetter.screens.game.common.box2d.Categories;
import com.soldatix.magnetter.screens.game.common.box2d.Masks;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.interior.InteriorInfo;
import com.soldatix.magnetter.screens.game.common.interior.Placement;
import com.soldatix.magnetter.screens.game.components.CollisionTypeComponent;
import com.soldatix.magnetter.screens.game.components.PhysicsComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.render.VisibilityBoundingBoxComponent;
import com.soldatix.magnetter.screens.game.components.render.drawables.SkeletonComponent;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;

import java.util.regex.Pattern;

public class Interior {

	/**
	 * Shared scratch list, cleared before each use; its contents mean something only during a
	 * single initAnimation call, so calls must not overlap.
	 */
	static private Array<String> tmpAnimations = new Array<>();

	public static Entity create(float x, float y, float angle, InteriorInfo interiorInfo, Entity platform, GameContext ctx) {
		// The angle is forced to 0 unless the info is marked angle dependent, and the info's full
		// width and height are halved for the box shape.
		Entity result = create(x, y, interiorInfo.angleDependent ? angle : 0, interiorInfo.width /2, interiorInfo.height /2, interiorInfo, platform, ctx);

		switch (interiorInfo.drawableType) {
			case TEXTURE: {
				DrawableUtils.initTexture(ctx, result, interiorInfo.drawableName);
				break;
			}
			case REGION: {
				DrawableUtils.initAtlasRegion(ctx, result, interiorInfo.drawableName, interiorInfo.atlasName);
				break;
			}
			case SKELETON: {
				DrawableUtils.initSkeleton(ctx, result, interiorInfo.drawableName);
				DrawableUtils.prepareSkelAnim(ctx, result);
				break;
			}
			// An unknown type is only logged, so the entity still gets its body, flip, order and
			// visibility box but no drawable.
			default: {
				Gdx.app.log("Interior", "Unknown interior drawable type: " + interiorInfo.drawableType);
				break;
			}
		}

		if (interiorInfo.flippable) {
			// This line does not add the flip component, so one must already exist after the
			// drawable setup above.
			Mappers.FLIP.get(result).x = MathUtils.randomBoolean();
		}

		// TODO fix hardcode
		DrawableUtils.setOrder(result, RenderOrder.INTERIOR_BACK);
        result.add(ctx.getEngine().createComponent(VisibilityBoundingBoxComponent.class).init(0.65f * interiorInfo.height));

		return result;
	}

	public static void postCreate(GameContext ctx, Entity entity, InteriorInfo interiorInfo) {
		switch (interiorInfo.drawableType) {
			case SKELETON: {
				initAnimation(ctx, entity, interiorInfo);
				break;
			}
			default: break;
		}
	}

	private static void initAnimation(GameContext ctx, Entity entity, InteriorInfo interiorInfo) {
		if (!Mappers.SKELETON.has(entity)) {
			throw new IllegalArgumentException("Entity doesn't has skeleton: " + entity);
		}
		Skeleton skeleton = Mappers.SKELETON.get(entity).skeleton;
		if (interiorInfo.skelSkin != null) {
			skeleton.setSkin(interiorInfo.skelSkin);
		}
		// Without an animation only the skin is applied.
		if (interiorInfo.animation == null) return;

		AnimationState animState = Mappers.SKELETON_ANIM.get(entity).animState;

		if (interiorInfo.animation.concrete != null) {
			animState.setAnimation(0, interiorInfo.animation.concrete, true);
			// Advancing the looping animation by a random 0 to 30 seconds shifts its phase, so
			// identical interiors do not animate in step.
			animState.update(MathUtils.random(30f));
		}

		// When both a concrete name and a pattern are set, a matching pattern replaces the
		// concrete animation on track 0; if nothing matches, the concrete one stays.
		if (interiorInfo.animation.pattern != null) {
			Pattern pattern = Pattern.compile(interiorInfo.animation.pattern);
			SkeletonComponent skeletonComponent = Mappers.SKELETON.get(entity);
			Array<String> applicableAnims = tmpAnimations;
			applicableAnims.clear();
			for (Animation anim : skeletonComponent.skeleton.getData().getAnimations()) {
				String name = anim.getName();
				// matches() requires the whole name to fit, so the pattern idle\d accepts idle1
				// but not idle10 or idle1_b.
				if (pattern.matcher(name).matches()) {
					applicableAnims.add(name);
				}
			}
			if (applicableAnims.size > 0) {
				String name = applicableAnims.random();
				animState.setAnimation(0, name, true);
				animState.update(MathUtils.random(30f));
			}
		}
	}

	private static Entity create(float x, float y, float angle, float halfWidth, float halfHeight, InteriorInfo interiorInfo, Entity platform, GameContext ctx) {
		float jointX = x, jointY;
		// ABOVE anchors at the bottom edge and any other placement at the top edge: with y = 5 and
		// height 2, the joint is at 4 for ABOVE and at 6 otherwise. Only BELOW switches to the
		// below-platform mask.
		if (interiorInfo.placement == Placement.ABOVE) {
			jointY = y - halfHeight;
		} else {
			jointY = y + halfHeight;
		}
		short maskBits = Masks.INTERIOR_ON_PLATFORM;
		if (interiorInfo.placement == Placement.BELOW) {
			maskBits = Masks.INTERIOR_BELOW_PLATFORM;
		}

		Entity result = ctx.createEntity();
		result.add(ctx.createComponent(SpatialComponent.class).init(x, y, 0));

		Body platformBody = Mappers.PHYSICS.get(platform).body;
		PhysicsComponent physics = ctx.createComponent(PhysicsComponent.class).init(createBody(x, y, angle,
				halfWidth, halfHeight, jointX, jointY, platformBody,
				maskBits, ctx.getWorld(), result));
		Mappers.PLATFORM_ITEMS.get(platform).items.add(result);
		result.add(physics);
		result.add(ctx.createComponent(CollisionTypeComponent.class).init(CollisionType.INTERIOR));

		return result;
	}

	private static Body createBody (float selfX, float selfY, float angle,
	                                     float halfWidth, float halfHeight,
	                                     float jointX, float jointY, Body platformBody,
	                                     short maskBits,
	                                     World world, Entity userData) {
		return BodyBuilder.dynamicBody(world, selfX, selfY, angle)
				.fixture().categoryBits(Categories.INTERIOR).maskBits(maskBits)
				.rectShape(halfWidth, halfHeight)
				.build()
				.joint(platformBody, jointX, jointY)
				.userData(userData)
				.build();
	}
}
