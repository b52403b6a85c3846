/*
 * Drives score star pickups. When a star entity enters the engine, the controller starts its
 * looping animations and attaches a pooled animation listener. A collection event switches the
 * star to its consume animation, plays a sound and raises the session's base score multiplier.
 * When that animation fires consumption_complete, the listener removes the star, detaches itself
 * and goes back to the pool.
 */
package com.soldatix.magnetter.screens.game.controllers;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.ashley.EntityEventHandler;
import com.soldatix.common.eventmanager.ashley.EntityEventParams;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.objects.ScoreStarComponent;
import com.soldatix.magnetter.screens.game.events.ScoreStarCollectedInfo;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class ScoreStarController extends BaseController implements EntityEventHandler, EntityListener {
	/**
	 * Each collected star adds 0.1 to the base score multiplier.
	 */
	private static final float MULTIPLIER_ADDITION = 0.1f;

	public ScoreStarController(GameContext ctx) {
		super(ctx);
		setProcessing(true);
	}

	@Override
	public void addedToEngine(Engine engine) {
		// Reacts only to entities that carry ScoreStarComponent.
		engine.addEntityListener(Family.all(ScoreStarComponent.class).get(), this);

		ctx.getEvents().addHandler(this,
				ScoreStarCollectedInfo.class
		);
	}

	@Override
	public void removedFromEngine(Engine engine) {
		engine.removeEntityListener(this);
		ctx.getEvents().removeHandler(this);
	}

	@Override
	public void entityAdded(Entity entity) {
		AnimationState animState = Mappers.SKELETON_ANIM.get(entity).animState;
		animState.setAnimation(0, "idle", true);
		// Three tracks play at once: idle, glowing and blinking.
		animState.setAnimation(1, "glowing", true);
		animState.setAnimation(2, "blinking", true);
		// One pooled listener per star, freed only when consumption_complete fires.
		animState.addListener(AnimationListener.obtain(ctx, entity));
	}

	@Override
	public void entityRemoved(Entity entity) {

	}

	@Override
	public void handle(EventInfo eventInfo, EntityEventParams params) {
		if (eventInfo instanceof ScoreStarCollectedInfo) {
			handleStarCollected(params.getEntity());
		}
	}

	private void handleStarCollected(Entity entity) {
		AnimationState animState = Mappers.SKELETON_ANIM.get(entity).animState;
		// Replaces the looping idle on track 0 with the one-shot consume. The glow and blink
		// tracks keep playing.
		animState.setAnimation(0, "consume", false);

		ctx.getSounds().playSound("score_star_pickup0", 0.75f);
		ctx.getSessionData().addBaseScoreMultiplier(MULTIPLIER_ADDITION);
	}

	public static class AnimationListener extends AnimationState.AnimationStateAdapter implements Pool.Poolable {
		private GameContext ctx;
		private Entity e;

		/**
		 * Reuses a freed instance when the pool has one, so both fields must be set on every
		 * obtain.
		 */
		public static AnimationListener obtain(GameContext ctx, Entity e) {
			AnimationListener listener = Pools.obtain(AnimationListener.class);
			listener.ctx = ctx;
			listener.e = e;
			return listener;
		}

		@Override
		public void reset() {
			ctx = null;
			e = null;
		}

		@Override
		public void event(AnimationState.TrackEntry entry, Event event) {
			switch (event.getData().getName()) {
				case "consumption_complete": {
					ctx.removeEntity(e);

					AnimationState animState = Mappers.SKELETON_ANIM.get(e).animState;
					// Detaches before freeing, so a reused instance is not still attached to this
					// star's animation state.
					animState.removeListener(this);
					Pools.free(this);
				} break;
			}
		}
	}
}
