/*
 * Runs a timed buff in which the hero can catch up to four spiders or batsters, each catch
 * rewarding and blowing up the creature, and ends with a speed burst sized by how many were
 * caught. Casting starts the duration timer, subscribes to the two custom-interaction events and
 * adds matching components to the hero, while update drives the timer. Each event reaches handle,
 * which sends it down a per-creature path that counts the catch, dispatches reward and phase
 * events, and destroys the creature with effects. The spell ends on the fourth catch or when the
 * timer listener fires, and both routes share endSpell to undo the cast's setup.
 */
package com.soldatix.magnetter.screens.game.spells.impls;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.soldatix.common.Timer;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.ashley.EntityEventHandler;
import com.soldatix.common.eventmanager.ashley.EntityEventParams;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.BuffIndicatorHandler;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.spider.SpiderEffectResolver;
import com.soldatix.magnetter.screens.game.common.spider.SpiderType;
import com.soldatix.magnetter.screens.game.components.BatsterCustomInteractionComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.SpiderCustomInteractionComponent;
import com.soldatix.magnetter.screens.game.components.objects.BatsterComponent;
import com.soldatix.magnetter.screens.game.components.objects.SpiderComponent;
import com.soldatix.magnetter.screens.game.entities.VisualEffects;
import com.soldatix.magnetter.screens.game.events.BatsterCustomInteractionEvent;
import com.soldatix.magnetter.screens.game.events.BatsterDestructionEvent;
import com.soldatix.magnetter.screens.game.events.CameraShakeInfo;
import com.soldatix.magnetter.screens.game.events.PerformBurstBoostEvent;
import com.soldatix.magnetter.screens.game.events.SpiderCustomInteractionEvent;
import com.soldatix.magnetter.screens.game.events.SpiderDestructionEvent;
import com.soldatix.magnetter.screens.game.events.SpideramaRewardEvent;
import com.soldatix.magnetter.screens.game.events.spells.SpideramaSpellInfo;
import com.soldatix.magnetter.screens.game.spells.Spell;
import com.soldatix.magnetter.screens.game.spells.SpellStats;
import com.soldatix.magnetter.screens.game.spells.SpellType;
import com.soldatix.magnetter.screens.game.ui.buffindicator.BuffIndicatorManager;

public class SpideramaSpell extends Spell implements EntityEventHandler {

	/**
	 * Catch count that ends the spell early; it is also the highest count makeSpeedBoost accepts.
	 */
	private static final int SPIDERS_LIMIT = 4;
	/**
	 * Burst values for a full catch; makeSpeedBoost scales both by fractions picked from the catch
	 * count.
	 */
	private static final float REWARD_BURST_MAX_VEL_MUL = 5f;
	private static final float REWARD_BURST_MAX_DUR = 3f;

	/**
	 * Seconds the buff lasts, taken from the stats table for this level.
	 */
	private float duration;
	private Timer durationTimer = new Timer();
	private final DurationTimerListener durationListener = new DurationTimerListener();
	/**
	 * Catches in the current cast, spiders and batsters counted together; reset on each cast and
	 * read by the reward events and the final speed boost.
	 */
	private int spidersCollected;

	/**
	 * Set only when an ankh is actually activated; nothing shown clears it, so once set, later
	 * casts of this object that reach the limit skip both the ankh and the gold branch.
	 */
	private boolean wasAnkhGranted = false;

	/**
	 * Read once at construction from the progress bonuses.
	 */
	private final boolean hasAnkhUpgrade;

	/**
	 * Shows the positive buff icon for the spell's duration; created in castInternal and removed
	 * in endSpell or dispose.
	 */
	private final BuffIndicatorHandler indicatorHandler;

	public SpideramaSpell(GameContext ctx, int level) {
		super(ctx, level);
		resolveStats(level);
		hasAnkhUpgrade = ctx.getGameLogic().getProgressBonuses().dvenySpideramaHasAnkhUpgrade;

		indicatorHandler = new BuffIndicatorHandler(ctx, BuffIndicatorManager.IndicatorType.Positive, "buff_ic_spiderama");
	}

	private void resolveStats(int level) {
		SpellStats.Stats stats = SpellStats.getStats(getType(), level);
		setMaxCharge(stats.energy);
		this.duration = stats.duration;
	}

	@Override
	public SpellType getType() {
		return SpellType.SPIDERAMA;
	}

	@Override
	protected void castInternal() {
		// The count must start at zero because the reward events and makeSpeedBoost read it;
		// canBeUsed stays false until endSpell sets it back.
		spidersCollected = 0;
		canBeUsed = false;

		durationTimer.start(duration, durationListener);
		// Only while this handler is registered does handle receive catches; endSpell removes it
		// again.
		ctx.getEvents().addHandler(this, SpiderCustomInteractionEvent.class, BatsterCustomInteractionEvent.class);

		Entity heroEntity = ctx.getHero();
		PooledEngine engine = ctx.getEngine();
		// Both components stay on the hero only for the cast, since endSpell removes them.
		heroEntity.add(engine.createComponent(SpiderCustomInteractionComponent.class));
		heroEntity.add(engine.createComponent(BatsterCustomInteractionComponent.class));

		SpideramaSpellInfo.dispatch(SpideramaSpellInfo.Phase.BEGIN, ctx);
		indicatorHandler.create(duration);
	}

	@Override
	public void update(float delta) {
		// Advancing the timer can fire the listener, so endSpell may run inside this call.
		durationTimer.update(delta);
		durationTimer.isRunning();
	}

	@Override
	public void handle(EventInfo info, EntityEventParams params) {
		if (info instanceof SpiderCustomInteractionEvent) {
			onSpiderCollected(((SpiderCustomInteractionEvent) info).getSpider());
		} else if (info instanceof BatsterCustomInteractionEvent) {
			onBatsterCollected(((BatsterCustomInteractionEvent) info).getBatster());
		}
	}

	/**
	 * The count is raised before the reward event, so the event carries the catch's ordinal, 1 for
	 * the first up to 4 for the last.
	 */
	private void onSpiderCollected(Entity spiderEntity) {
		spidersCollected++;

		dispatchRewardSpider(spiderEntity);
		// Catches one to three only report a CATCH phase; the fourth ends the spell, after first
		// trying the ankh reward when the upgrade is owned.
		if (spidersCollected < SPIDERS_LIMIT) {
			SpideramaSpellInfo.dispatch(SpideramaSpellInfo.Phase.CATCH, ctx);
		} else {
			if (hasAnkhUpgrade && !wasAnkhGranted) {
				grantAnkhReward();
			}
			endSpell(SpellFinishType.CATCH_MAX_SPIDERS);
		}

		// These steps run after endSpell on the last catch; the spider's components are read here
		// before makeExplosionSpider dispatches its destruction event.
		applySpiderEffectIfPositive(spiderEntity);
		makeExplosionSpider(spiderEntity);
	}

	/**
	 * Same flow as the spider path, minus the positive-effect step.
	 */
	private void onBatsterCollected(Entity batsterEntity) {
		spidersCollected++;

		dispatchRewardBatster(batsterEntity);
		if (spidersCollected < SPIDERS_LIMIT) {
			SpideramaSpellInfo.dispatch(SpideramaSpellInfo.Phase.CATCH, ctx);
		} else {
			if (hasAnkhUpgrade && !wasAnkhGranted) {
				grantAnkhReward();
			}
			endSpell(SpellFinishType.CATCH_MAX_SPIDERS);
		}

		makeExplosionBatster(batsterEntity);
	}

	/**
	 * Only spider types flagged positive apply their effect, at the spatial position of the
	 * spider's collision entity.
	 */
	private void applySpiderEffectIfPositive(Entity spiderEntity) {
		SpiderComponent spider = Mappers.SPIDER.get(spiderEntity);
		SpiderType spiderType = spider.getSpiderType();
		if (spiderType.positive) {
			SpiderEffectResolver.applyEffect(ctx, Mappers.SPATIAL.get(spider.getCollisionEntity()), spiderType);
		}
	}

	/**
	 * If the hero already has an ankh, 50 to 100 gold is added instead and the flag stays false,
	 * so a later full catch can still grant one.
	 */
	private void grantAnkhReward() {
		if (!EntityUtils.heroHasAnkh(ctx)) {
			EntityUtils.activateHeroAnkh(ctx);
			wasAnkhGranted = true;
		} else {
			// 'Transform' ankh into gold.
			ctx.getSessionData().loot.addGold(MathUtils.random(50f, 100f));
		}
	}

	/**
	 * Position comes from the collision entity and is read before the destruction event, then used
	 * for the explosion, a low camera shake and a shock wave tinted with the type's mid colour.
	 */
	private void makeExplosionSpider(Entity spiderEntity) {
		SpiderComponent creatureComponent = Mappers.SPIDER.get(spiderEntity);

		SpatialComponent spatial = Mappers.SPATIAL.get(creatureComponent.getCollisionEntity());
		float x = spatial.x;
		float y = spatial.y;

		SpiderDestructionEvent.dispatch(spiderEntity, ctx, 2, false);
		ctx.getUtils().explosionUtil.makeExplosion(x, y, 1.5f);
		CameraShakeInfo.dispatchLow(ctx);

		Entity whiteShockWave = VisualEffects.shockWave(ctx, x, y, 4f, Color.rgba8888(creatureComponent.getSpiderType().colorMid));
		ctx.getEngine().addEntity(whiteShockWave);
	}

	/**
	 * Mirror of makeExplosionSpider for batsters, using the batster type's mid colour.
	 */
	private void makeExplosionBatster(Entity batsterEntity) {
		BatsterComponent creatureComponent = Mappers.BATSTER.get(batsterEntity);

		SpatialComponent spatial = Mappers.SPATIAL.get(creatureComponent.getCollisionEntity());
		float x = spatial.x;
		float y = spatial.y;

		BatsterDestructionEvent.dispatch(batsterEntity, ctx, 2, false);
		ctx.getUtils().explosionUtil.makeExplosion(x, y, 1.5f);
		CameraShakeInfo.dispatchLow(ctx);

		Entity whiteShockWave = VisualEffects.shockWave(ctx, x, y, 4f, Color.rgba8888(creatureComponent.getBatsterType().colorMid));
		ctx.getEngine().addEntity(whiteShockWave);
	}

	private void dispatchRewardBatster(Entity batsterEntity) {
		BatsterComponent component = Mappers.BATSTER.get(batsterEntity);
		SpatialComponent spatialComponent = Mappers.SPATIAL.get(component.getCollisionEntity());
		SpideramaRewardEvent.dispatch(ctx, spatialComponent.x, spatialComponent.y, component.getBatsterType(), spidersCollected);
	}

	/**
	 * The reward event carries the catch position, the creature type and the running catch count.
	 */
	private void dispatchRewardSpider(Entity spiderEntity) {
		SpiderComponent component = Mappers.SPIDER.get(spiderEntity);
		SpatialComponent spatialComponent = Mappers.SPATIAL.get(component.getCollisionEntity());
		SpideramaRewardEvent.dispatch(ctx, spatialComponent.x, spatialComponent.y, component.getSpiderType(), spidersCollected);
	}

	/**
	 * Shared end path: applies the burst from the final count, makes the spell usable again,
	 * removes the icon, resets the timer, reports END on timeout or CATCH_LAST on a full catch,
	 * unsubscribes and strips the hero's interaction components.
	 */
	private void endSpell(SpellFinishType finishType) {
		makeSpeedBoost();

		canBeUsed = true;

		indicatorHandler.remove();

		durationTimer.reset();
		SpideramaSpellInfo.dispatch(finishType == SpellFinishType.DURATION
				? SpideramaSpellInfo.Phase.END
				: SpideramaSpellInfo.Phase.CATCH_LAST, ctx);
		ctx.getEvents().removeHandler(this);

		ctx.getHero().remove(SpiderCustomInteractionComponent.class);
		ctx.getHero().remove(BatsterCustomInteractionComponent.class);

		Gdx.app.debug("Dveny spell", "Duration finished");
	}

	/**
	 * The count picks fractions of the two maximums; for example two catches give 0.55 × 3 = 1.65
	 * seconds at 0.65 × 5 = 3.25 velocity multiplier. Counts outside 0 to 4 throw.
	 */
	private void makeSpeedBoost() {
		float velocityMultiplier;
		float durationMultiplier;

		switch (spidersCollected) {
			case 0:
				velocityMultiplier = 0.25f;
				durationMultiplier = 0.2f;
				break;
			case 1:
				velocityMultiplier = 0.4f;
				durationMultiplier = 0.35f;
				break;
			case 2:
				velocityMultiplier = 0.65f;
				durationMultiplier = 0.55f;
				break;
			case 3:
				velocityMultiplier = 0.8f;
				durationMultiplier = 0.8f;
				break;
			case 4:
				velocityMultiplier = 1f;
				durationMultiplier = 1f;
				break;
			default:
				throw new IllegalStateException("Invalid spiders amount: " + spidersCollected);
		}

		PerformBurstBoostEvent.dispatch(
				durationMultiplier * REWARD_BURST_MAX_DUR,
				velocityMultiplier * REWARD_BURST_MAX_VEL_MUL,
				ctx);
	}

	private enum SpellFinishType {
		CATCH_MAX_SPIDERS,
		DURATION
	}

	/**
	 * Timer expiry finishes with DURATION, which reports END rather than CATCH_LAST.
	 */
	private class DurationTimerListener implements Timer.Listener {
		@Override
		public void onTimeUp() {
			endSpell(SpellFinishType.DURATION);
		}
	}

	@Override
	public void dispose() {
		// Handler and icon are cleaned up here only while the timer is running.
		if (durationTimer.isRunning()) {
			indicatorHandler.remove();
			ctx.getEvents().removeHandler(this);
		}
		super.dispose();
	}
}
