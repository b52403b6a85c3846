/*
 * Drives the hero's jetpack from touch input and reacts to game-state, spell, cog-hit,
 * resurrection and burst-boost events. heroAdded caches the hero's physics body and destroyer-mode
 * component and builds a JetpackImpactStabil2 over them; heroRemoved drops the body and component
 * references and disposes the jetpack. Spell phases switch destroyer mode on and off and set
 * inDash, which pauses jetpack updates. Cog hits go to CogHitProcessor, which knocks the hero back
 * and briefly overrides the jetpack's direction.
 */
package com.soldatix.magnetter.screens.game.systems;

import com.badlogic.ashley.core.Engine;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.soldatix.common.Timer;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.common.eventmanager.ashley.EntityEventManager;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.hero.JetpackImpact;
import com.soldatix.magnetter.screens.game.common.hero.JetpackImpactStabil2;
import com.soldatix.magnetter.screens.game.common.system.HeroDependantSystem;
import com.soldatix.magnetter.screens.game.components.BurstBoostComponent;
import com.soldatix.magnetter.screens.game.components.DestroyerModeComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.events.AnkhUsedInfo;
import com.soldatix.magnetter.screens.game.events.BurstBoostStateInfo;
import com.soldatix.magnetter.screens.game.events.CameraShakeInfo;
import com.soldatix.magnetter.screens.game.events.GameStateChangedInfo;
import com.soldatix.magnetter.screens.game.events.HeroHitCogInfo;
import com.soldatix.magnetter.screens.game.events.HeroResurrectedInfo;
import com.soldatix.magnetter.screens.game.events.ImmortalityActivatedEvent;
import com.soldatix.magnetter.screens.game.events.PerformBurstBoostEvent;
import com.soldatix.magnetter.screens.game.events.spells.BurstSpellInfo;
import com.soldatix.magnetter.screens.game.events.spells.CrushSpellInfo;
import com.soldatix.magnetter.screens.game.events.spells.DashSpellInfo;
import com.soldatix.magnetter.screens.game.events.spells.TwistSpellInfo;
import com.soldatix.magnetter.screens.game.gamestate.StateManager;

public class HeroControlSystem extends HeroDependantSystem implements EventHandler {
	private static final float RESURRECTION_INVULNERABLE_TIME = 1f;

	private final CogHitProcessor cogHitProcessor;

	private GameContext ctx;
	private final EntityEventManager eventManager;
	/**
	 * Set only by GameStateChangedInfo, so updates do nothing until a change to PLAY arrives.
	 */
	private boolean isActive;
	private JetpackImpact jetpackImpact;
	private Body body;
	private DestroyerModeComponent destroyerModeComponent;
	/**
	 * True from dash BEGIN until NORMAL_SPEED. While it is true, the jetpack is not updated.
	 */
	private boolean inDash;

	public HeroControlSystem(GameContext ctx) {
		this.ctx = ctx;
		this.cogHitProcessor = new CogHitProcessor(ctx);
		this.eventManager = ctx.getEvents();
	}

	@Override
	public void addedToEngine(Engine engine) {
		super.addedToEngine(engine);
		eventManager.addHandler(this,
				GameStateChangedInfo.class,
				BurstSpellInfo.class,
				CrushSpellInfo.class,
				DashSpellInfo.class,
				HeroHitCogInfo.class,
				TwistSpellInfo.class,
				AnkhUsedInfo.class,
				HeroResurrectedInfo.class,
				PerformBurstBoostEvent.class
		);
	}

	@Override
	public void removedFromEngine(Engine engine) {
		super.removedFromEngine(engine);
		eventManager.removeHandler(this);
	}

	@Override
	protected void heroAdded() {
		inDash = false;
		body = Mappers.PHYSICS.get(hero).body;
		destroyerModeComponent = Mappers.DESTROYER_MODE.get(hero);
		// A new jetpack is built for each hero and bound to that hero's body.
		jetpackImpact = new JetpackImpactStabil2(eventManager, hero, body);
	}

	@Override
	protected void heroRemoved() {
		body = null;
		destroyerModeComponent = null;
		jetpackImpact.dispose();
		cogHitProcessor.reset();
	}

	public void leftMagnetPressed(int pointer) {
		if (hasHero()) {
			jetpackImpact.leftPressed(pointer);
		}
	}

	public void rightMagnetPressed(int pointer) {
		if (hasHero()) {
			jetpackImpact.rightPressed(pointer);
		}
	}

	public void OnTouchUp(int pointer) {
		if (hasHero()) {
			jetpackImpact.onTouchUp(pointer);
		}
	}

	@Override
	public void updateInternal(float delta) {
		if (!isActive) return;

		// The cog timer keeps ticking during a dash, so a direction override still expires on
		// time.
		cogHitProcessor.update(delta);

		if (inDash) return;

		jetpackImpact.update(delta);
	}

	@Override
	public void handle(EventInfo info, EventParams param) {
		if (info instanceof GameStateChangedInfo) {
			processGameStateChanged((GameStateChangedInfo) info);
		} else if (info instanceof BurstSpellInfo) {
			processBurstSpell((BurstSpellInfo) info);
		} else if (info instanceof CrushSpellInfo) {
			processCrushSpell((CrushSpellInfo) info);
		} else if (info instanceof DashSpellInfo) {
			processDashSpell((DashSpellInfo) info);
		} else if (info instanceof HeroHitCogInfo) {
			cogHitProcessor.process((HeroHitCogInfo) info, body, jetpackImpact);
		} else if (info instanceof TwistSpellInfo) {
			handleTwistSpell((TwistSpellInfo) info);
		} else if (info instanceof AnkhUsedInfo || info instanceof HeroResurrectedInfo) {
			// Ankh use and resurrection both give RESURRECTION_INVULNERABLE_TIME of immortality
			// and an explosion at the hero's position.
			activateImmortality(RESURRECTION_INVULNERABLE_TIME);

			SpatialComponent spatial = Mappers.SPATIAL.get(hero);
			ctx.getUtils().explosionUtil.makeExplosion(spatial.x, spatial.y, 4);
		} else if (info instanceof PerformBurstBoostEvent) {
			PerformBurstBoostEvent boostEvent = (PerformBurstBoostEvent) info;
			// Immortality outlasts the boost by one second. For example, a duration of 3 gives 4
			// seconds of immortality.
			float immortalityTime = boostEvent.getDuration() + 1f;

			activateImmortality(immortalityTime);

			hero.add(ctx.createComponent(BurstBoostComponent.class));

			BurstBoostStateInfo.dispatch(ctx, BurstBoostStateInfo.State.BEGIN, boostEvent.getDuration(), immortalityTime);

			// After the boost duration, the component is removed and an END state is sent with the
			// same duration and immortality values as BEGIN.
			ctx.getUtils().scheduler.post(boostEvent.getDuration(), () -> {
				hero.remove(BurstBoostComponent.class);
				BurstBoostStateInfo.dispatch(ctx, BurstBoostStateInfo.State.END, boostEvent.getDuration(), immortalityTime);
			});
		}
	}

	private void activateImmortality(float time) {
		destroyerModeComponent.activate(time);
		onImmortalityActivation();
	}

	/**
	 * This variant takes no time. Twist and dash use it and rely on their END phase to call
	 * deactivate.
	 */
	private void activateImmortality() {
		destroyerModeComponent.activate();
		onImmortalityActivation();
	}

	private void onImmortalityActivation() {
		ImmortalityActivatedEvent.dispatch(ctx);
	}

	private void handleTwistSpell(TwistSpellInfo info) {
		switch (info.phase) {
			case BEGIN: {
				activateImmortality();
			} break;
			case END: {
				destroyerModeComponent.deactivate();
			} break;
		}
	}

	private void processDashSpell(DashSpellInfo info) {
		switch (info.phase) {
			case BEGIN: {
				inDash = true;
				activateImmortality();
			} break;
			// Jetpack control resumes here, but immortality stays on until the dash END phase.
			case NORMAL_SPEED: {
				inDash = false;
			} break;
			case END: {
				destroyerModeComponent.deactivate();
			} break;
		}
	}

	private void processCrushSpell(CrushSpellInfo info) {
		switch (info.phase) {
			case BEGIN: {
				activateImmortality(info.time);
			} break;
			case END: {
				destroyerModeComponent.deactivate();
			} break;
		}
	}

	/**
	 * Only BEGIN is handled, so nothing here deactivates the timed immortality.
	 */
	private void processBurstSpell(BurstSpellInfo info) {
		switch (info.phase) {
			case BEGIN: {
				activateImmortality(info.time);
			} break;
		}
	}

	private void processGameStateChanged(GameStateChangedInfo info) {
		// Any state other than PLAY stops updates, including cog-timer ticks.
		isActive = info.newState == StateManager.State.PLAY;

		if (info.newState == StateManager.State.DEATH) {
			// On death the hero keeps 40% of its speed. For example, a velocity of (10, -5)
			// becomes (4, -2).
			Vector2 velocity = body.getLinearVelocity();
			velocity.scl(0.4f);
			body.setLinearVelocity(velocity);
		}
	}

	public void stabilizeHeroX() {
		jetpackImpact.stop();
	}

	/**
	 * Handles cog collisions with a COG_OFFSET-second cooldown, during which the jetpack direction
	 * is overridden.
	 */
	private static class CogHitProcessor implements Timer.Listener {
		private final GameContext ctx;
		private final Timer cogTimer;

		private final float COG_IMPULSE = 5f;
		private final float COG_OFFSET = .5f;

		private final Vector2 tmp = new Vector2();
		private JetpackImpact jetpackImpact;

		public CogHitProcessor(GameContext ctx) {
			this.ctx = ctx;
			cogTimer = new Timer();
		}

		public void update(float delta) {
			cogTimer.update(delta);
		}

		public void process(HeroHitCogInfo cogInfo, Body body, JetpackImpact jetpackImpact) {
			// Further hits are ignored while the cooldown runs, so one contact cannot stack
			// impulses.
			if (cogTimer.isRunning()) return;

			this.jetpackImpact = jetpackImpact;

			SpatialComponent cogSpatial = Mappers.SPATIAL.get(cogInfo.cog);
			SpatialComponent heroSpatial = Mappers.SPATIAL.get(cogInfo.hero);

			// Zeroing the velocity first makes the rebound the same whatever the hero's prior
			// motion.
			body.setLinearVelocity(0, 0);

			Vector2 pos = body.getLocalCenter();
			tmp.set(COG_IMPULSE, 0f);

			// A cog left of the hero gives an impulse of +5 in x and an override of false.
			// Otherwise the impulse is -5 and the override is true.
			if (cogSpatial.x < heroSpatial.x) {
				jetpackImpact.setDirectionOverride(false);
				body.applyLinearImpulse(tmp, pos, true);
			} else {
				jetpackImpact.setDirectionOverride(true);
				tmp.x *= -1;
				body.applyLinearImpulse(tmp, pos, true);
			}

			cogTimer.start(COG_OFFSET, this);

			App.inst().getSounds().playSound("cog_hit0");
			CameraShakeInfo.dispatchLow(ctx);
		}

		/**
		 * Ends the override once the cooldown elapses.
		 */
		@Override public void onTimeUp() {
			jetpackImpact.resetDirectionOverride();
		}

		public void reset() {
			cogTimer.reset();
		}
	}
}
