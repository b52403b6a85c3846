/*
 * Base for the per-hero controllers. It caches the hero's spatial data, skeleton and Spine
 * animation state, and registers for hero events common to all heroes. handle sends each event to
 * its reaction: ankh and resurrection effects, burst-boost speed lines, platform-destruction
 * sounds, visibility changes, rate-limited wall-impact sounds, and fly-turn notifications.
 * Subclasses add their own event types, call super.handle first, and override setVisibility and
 * the turn hooks. update must be called every frame to advance the wall-sound timer and the
 * turn-gap clock.
 */
package com.soldatix.magnetter.screens.game.controllers.heroes;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.utils.Disposable;
import com.soldatix.common.Timer;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.common.particleeffect.ParticleEmitter;
import com.soldatix.magnetter.events.data.HeroVisibilityInfo;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.RenderOrder;
import com.soldatix.magnetter.screens.game.common.CommonActions;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.hero.JetpackImpact;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.components.BoundDeletionComponent;
import com.soldatix.magnetter.screens.game.components.SimpleJointComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.render.drawables.SkeletonComponent;
import com.soldatix.magnetter.screens.game.entities.VisualEffects;
import com.soldatix.magnetter.screens.game.events.AnkhActivatedInfo;
import com.soldatix.magnetter.screens.game.events.AnkhUsedInfo;
import com.soldatix.magnetter.screens.game.events.BurstBoostStateInfo;
import com.soldatix.magnetter.screens.game.events.CameraShakeInfo;
import com.soldatix.magnetter.screens.game.events.HeroHitPlatformInfo;
import com.soldatix.magnetter.screens.game.events.HeroResurrectedInfo;
import com.soldatix.magnetter.screens.game.events.HeroWallImpactInfo;
import com.soldatix.magnetter.screens.game.systems.PlatformManagementSystem;
import com.esotericsoftware.spine.AnimationState;

abstract class HeroController implements EventHandler, Disposable {

	private static final String TAG = "HeroController";

	/**
	 * These are taken from the hero entity once at construction, so the hero must already carry
	 * spatial, skeleton and skeleton-animation components.
	 */
	protected final GameContext ctx;
	protected final Entity hero;
	protected final SpatialComponent cSpatial;
	protected final SkeletonComponent cSkeleton;
	protected final AnimationState animState;

	// Limits how often the wall impact sound can be played.
	private Timer wallImpactCutoff = new Timer();
	/**
	 * This adds up update deltas and is reset at each turn start. It begins at 0, so the first
	 * turn reports the time since construction.
	 */
	private float timeSinceLastTurnStarted = 0;

	/**
	 * Holds the last value passed to setVisibility.
	 */
	protected boolean visibility;

	public HeroController(GameContext ctx, Entity hero) {
		this.ctx = ctx;
		this.hero = hero;

		cSpatial = Mappers.SPATIAL.get(hero);
		cSkeleton = Mappers.SKELETON.get(hero);
		animState = Mappers.SKELETON_ANIM.get(hero).animState;

		// The base event types are registered here. Subclasses register their extra types in their
		// own constructors, and dispose unregisters this controller.
		ctx.getEvents().addHandler(this,
                HeroWallImpactInfo.class,
				AnkhActivatedInfo.class,
                AnkhUsedInfo.class,
                BurstBoostStateInfo.class,
                HeroResurrectedInfo.class,
				HeroHitPlatformInfo.class,
				HeroVisibilityInfo.class,
				JetpackImpact.OnControlEvent.class
		);
	}

	public void update(float delta) {
		wallImpactCutoff.update(delta);
		timeSinceLastTurnStarted += delta;
	}

	@Override
	public void handle(EventInfo eventInfo, EventParams eventParams) {
		// A used ankh and a resurrection both trigger the same effect.
		if (eventInfo instanceof AnkhUsedInfo || eventInfo instanceof HeroResurrectedInfo) {
            performAnkhActivationEffect();
        } else if (eventInfo instanceof BurstBoostStateInfo) {
            handleBurstBoostEvent((BurstBoostStateInfo)eventInfo);
		} else if (eventInfo instanceof HeroHitPlatformInfo) {
			onHeroHitPlatform((HeroHitPlatformInfo)eventInfo);
        } else if (eventInfo instanceof AnkhActivatedInfo) {
            ctx.getSounds().playSound("ankh_activated0");
		} else if (eventInfo instanceof HeroVisibilityInfo) {
			setVisibility(((HeroVisibilityInfo) eventInfo).visible);
		} else if (eventInfo instanceof HeroWallImpactInfo) {
			onWallImpact();
		} else if (eventInfo instanceof JetpackImpact.OnControlEvent) {
			JetpackImpact.OnControlEvent event = ((JetpackImpact.OnControlEvent) eventInfo);
			switch (event.getAction()) {
				case START_TURN_LEFT:
				case START_TURN_RIGHT:
					// The gap since the previous turn start is passed before it is reset. For
					// example, turns at 1.0 and 1.15 pass 0.15, which the subclasses treat as too
					// quick to replay body_turn.
					onFlyTurnStarted(timeSinceLastTurnStarted);
					timeSinceLastTurnStarted = 0;
					break;
				// All other control actions are ignored.
				case START_IDLE:
					onFlyTurnFinished();
					break;
			}
		}
	}

	private void onWallImpact() {
		// While the timer is running, further impacts are silent, so a hero grinding along a wall
		// plays the sound at most once per timer period.
		if (wallImpactCutoff.isRunning()) {
			return;
		}

		ctx.getSounds().playSound("wall_impact0", 1f);
		wallImpactCutoff.start(1f);
	}

	@Override
	public void dispose() {
		ctx.getEvents().removeHandler(this);
	}

	protected void setVisibility(boolean visibility) {
		this.visibility = visibility;
		Mappers.VISIBILITY.get(hero).visible = visibility;
	}

	private void performAnkhActivationEffect() {
		Entity particles = ctx.createEntity();
		DrawableUtils.initParticles(ctx, particles, "ankh_activation");
		DrawableUtils.setOrder(particles, RenderOrder.TOP_EFFECTS);
		// The particles are joined to the context's hero with inheritRotation off.
		SimpleJointComponent cParticlesJoint = ctx.createComponent(SimpleJointComponent.class).init(ctx.getHero());
		cParticlesJoint.inheritRotation = false;
		particles.add(cParticlesJoint);
		ctx.getEngine().addEntity(particles);

		// The shockwave is created at the hero's position at the moment of activation.
		Entity shockwave = VisualEffects.shockWave(ctx, cSpatial.x, cSpatial.y, 8f, -1);
		ctx.getEngine().addEntity(shockwave);

		ctx.getSounds().playSound("resurrection0");
		ctx.getSounds().playSound("revival_explosion0", 0.3f);
        CameraShakeInfo.dispatchStrong(ctx);
	}

    private void handleBurstBoostEvent(BurstBoostStateInfo eventInfo) {
        // Only the BEGIN state acts. Any other burst state does nothing here.
        if (eventInfo.state == BurstBoostStateInfo.State.BEGIN) {
            float burstDuration = eventInfo.burstDuration;
            PooledEngine engine = ctx.getEngine();

            Entity particles = engine.createEntity();
            DrawableUtils.initParticles(ctx, particles, "speed_lines0");
            DrawableUtils.setOrder(particles, RenderOrder.TOP_EFFECTS);
			DrawableUtils.removeParticlesOnCompletion(particles);
            // The speed lines follow the hero, offset by 16 on y, without rotating with it.
            particles.add(engine.createComponent(SimpleJointComponent.class).init(hero).inheritRotation(false).deltaPosition(0, 16));
            particles.add(engine.createComponent(BoundDeletionComponent.class).init(hero));

            for (ParticleEmitter emitter : Mappers.PARTICLE_EFFECT.get(particles).effect.getEmitters()) {
                // burstDuration is multiplied by 1000 for every emitter, so 1.5 becomes 1500,
                // which makes the lines last as long as the burst before
                // removeParticlesOnCompletion deletes them.
                emitter.getDuration().setLow(burstDuration * 1000);
            }

            engine.addEntity(particles);

            CommonActions.heroBurstBoost(ctx, hero, eventInfo.immortalityDuration);
        }
    }

	private void onHeroHitPlatform(HeroHitPlatformInfo eventInfo) {
		// The platform entity carried by the event must have a platform-type component.
		PlatformType platformType = Mappers.PLATFORM_TYPE.get(eventInfo.platform).platformType;
		PlatformManagementSystem.PlayDestructionSound(ctx, platformType);
	}

	/**
	 * This is a no-op hook that subclasses override.
	 */
	protected void onFlyTurnFinished() {
	}

	/**
	 * This is a no-op hook that subclasses override. elapsed is the time since the previous turn
	 * began.
	 */
	protected void onFlyTurnStarted(float elapsed) {
	}
}
