/*
 * Turns gameplay reward events into score and coin changes, each shown as a floating notification.
 * Every event enters through handle. A GameStateChangedInfo sets the active flag and starts or
 * resets the nested height bonus. Any other event is ignored unless active is set, and in a
 * tutorial session it only posts a notification. Money bag, treasure spider and spider theft
 * events change score and coins themselves. The remaining handlers return a score gain, which
 * handle adds in one place. update runs the height bonus every frame, and that bonus does nothing
 * until a change to PLAY has called its init.
 */
package com.soldatix.magnetter.screens.game.controllers;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.data.progress.ProgressBonuses;
import com.soldatix.magnetter.logic.GameLogic;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.GameUtil;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.events.BatsterDestroyRewardEvent;
import com.soldatix.magnetter.screens.game.events.CoinComboInfo;
import com.soldatix.magnetter.screens.game.events.DangerSkirtInfo;
import com.soldatix.magnetter.screens.game.events.EggJugglingInfo;
import com.soldatix.magnetter.screens.game.events.GameStateChangedInfo;
import com.soldatix.magnetter.screens.game.events.MoneyBagJugglingInfo;
import com.soldatix.magnetter.screens.game.events.PlatformBrakeRewardInfo;
import com.soldatix.magnetter.screens.game.events.SpiderDestroyRewardEvent;
import com.soldatix.magnetter.screens.game.events.SpiderStolePointsEvent;
import com.soldatix.magnetter.screens.game.events.SpideramaRewardEvent;
import com.soldatix.magnetter.screens.game.events.TrapBrakeRewardInfo;
import com.soldatix.magnetter.screens.game.events.TreasureSpiderRewardEvent;
import com.soldatix.magnetter.screens.game.gamestate.StateManager;
import com.soldatix.magnetter.screens.game.ui.ascnotifications.PostAscNotifInfo;

/** Provides logic and calculations for "rewards" (coins, score, etc.). */
public class RewardController extends BaseController implements EventHandler {
	/**
	 * Cap on the coin combo reward before the score multiplier is applied.
	 */
	private static final int MAX_COIN_COMBO_REWARD = 15;
	/**
	 * Lower and upper bounds of the random base reward for a danger skirt event.
	 */
	private static final float MIN_DANGER_SKIRT_REWARD = 30;
	private static final float MAX_DANGER_SKIRT_REWARD = 35;

	/**
	 * Created once in the constructor and reused. A change to PLAY initialises it and a change to
	 * DEATH resets it.
	 */
	private HeightBonusController heightBonusController;
	/**
	 * True only while the latest state change was to PLAY. It gates every reward event except the
	 * state change itself.
	 */
	private boolean active;

	public RewardController(GameContext ctx) {
		super(ctx);
		setProcessing(true);

		heightBonusController = new HeightBonusController(ctx);
	}

	@Override
	public void addedToEngine(Engine engine) {
		super.addedToEngine(engine);

		// Only the event types listed here ever reach handle.
		ctx.getEvents().addHandler(this,
				CoinComboInfo.class,
				EggJugglingInfo.class,
				MoneyBagJugglingInfo.class,
				DangerSkirtInfo.class,
				PlatformBrakeRewardInfo.class,
				TrapBrakeRewardInfo.class,
				SpiderDestroyRewardEvent.class,
				SpideramaRewardEvent.class,
				TreasureSpiderRewardEvent.class,
				SpiderStolePointsEvent.class,
				BatsterDestroyRewardEvent.class,
				GameStateChangedInfo.class
		);
	}

	@Override
	public void removedFromEngine(Engine engine) {
		super.removedFromEngine(engine);
		ctx.getEvents().removeHandler(this);
	}

	@Override
	public void update(float deltaTime) {
		super.update(deltaTime);
		// Checks the hero's climb once per frame. It returns at once while the height bonus is
		// inactive.
		heightBonusController.update();
	}

	@Override
	public void handle(EventInfo eventInfo, EventParams params) {
		// State changes are handled before the active check, because they are what sets the flag.
		if (eventInfo instanceof GameStateChangedInfo) {
			handleGameStateChanged((GameStateChangedInfo) eventInfo);
			return;
		}
		if (!active) return;
		// Tutorial sessions get a notification star only, with no score or coin change.
		if (ctx.getSessionData().isTutorial()) {
			showTutorStar(eventInfo);
			return;
		}

		// These three handlers apply their own score and coin changes, so they return here and
		// skip the shared addScore at the end.
		if (eventInfo instanceof MoneyBagJugglingInfo) {
			handleMoneyBagJuggling((MoneyBagJugglingInfo) eventInfo);
			return;
		} else if (eventInfo instanceof TreasureSpiderRewardEvent) {
			handleTreasureSpiderReward((TreasureSpiderRewardEvent) eventInfo);
			return;
		} else if (eventInfo instanceof SpiderStolePointsEvent) {
			handleSpiderStolePoints((SpiderStolePointsEvent) eventInfo);
			return;
		}

		// Stays 0 for any other event type, so such an event adds nothing.
		int scoreGain = 0;

		if (eventInfo instanceof CoinComboInfo) {
			scoreGain = handleCoinCombo((CoinComboInfo) eventInfo);
		} else if (eventInfo instanceof EggJugglingInfo) {
			scoreGain = handleEggJuggling((EggJugglingInfo) eventInfo);
		} else if (eventInfo instanceof DangerSkirtInfo) {
			scoreGain = handleDangerSkirt();
		} else if (eventInfo instanceof PlatformBrakeRewardInfo) {
			scoreGain = handlePlatformBrake((PlatformBrakeRewardInfo) eventInfo);
		} else if (eventInfo instanceof TrapBrakeRewardInfo) {
			scoreGain = handleTrapBrake((TrapBrakeRewardInfo) eventInfo);
		} else if (eventInfo instanceof SpiderDestroyRewardEvent) {
			scoreGain = handleSpiderDestruction((SpiderDestroyRewardEvent) eventInfo);
		} else if (eventInfo instanceof SpideramaRewardEvent) {
			scoreGain = handleSpideramaReward((SpideramaRewardEvent) eventInfo);
		} else if (eventInfo instanceof BatsterDestroyRewardEvent) {
			scoreGain = handleBatsterDestruction((BatsterDestroyRewardEvent) eventInfo);
		}

		// The only place where gains returned by the handlers below are added to the score.
		ctx.getSystems().scoreSystem.addScore(scoreGain);
	}

	private void handleGameStateChanged(GameStateChangedInfo eventInfo) {
		// Every state other than PLAY deactivates rewards, including pause-like states.
		active = eventInfo.newState == StateManager.State.PLAY;
		// Only PLAY and DEATH touch the height bonus. Other states leave its counter and baseline
		// as they are.
		switch (eventInfo.newState) {
			case PLAY: {
				// Re-reads the hero's position on every change to PLAY, so the climb baseline
				// restarts from the current height. The award counter is not cleared here.
				heightBonusController.init();
			} break;

			case DEATH: {
				heightBonusController.reset();
			} break;
		}
	}

	private void showTutorStar(EventInfo eventInfo) {
		// Coin combos show nothing in the tutorial.
		if (eventInfo instanceof CoinComboInfo) return;

		PostAscNotifInfo info = PostAscNotifInfo.build()
				.setMessage("{notif_score}")
				.setSound("power_up0");

		// Only egg juggling and platform breaks give the star a position. The other events post it
		// without one.
		if (eventInfo instanceof EggJugglingInfo) {
			Entity item = ((EggJugglingInfo) eventInfo).item;
			SpatialComponent sp = Mappers.SPATIAL.get(item);
			info.setPosition(sp.x, sp.y);

		} else if (eventInfo instanceof PlatformBrakeRewardInfo) {
			PlatformBrakeRewardInfo rewardInfo = (PlatformBrakeRewardInfo) eventInfo;
			info.setPosition(rewardInfo.pos);
		}

		info.dispatch(ctx);
	}

	private int handlePlatformBrake(PlatformBrakeRewardInfo eventInfo) {
		// Random float in [2, 5), scaled, then truncated. For example, 3.6 × 1.5 = 5.4 gives 5
		// points.
		int scoreReward = (int) (MathUtils.random(2f, 5f) * getScoreMultiplier());
		PostAscNotifInfo.build()
				.setMessage("{notif_score}" + scoreReward)
				.setPosition(eventInfo.pos)
				.dispatch(ctx);
		return scoreReward;
	}

	private int handleTrapBrake(TrapBrakeRewardInfo eventInfo) {
		// Same pattern with a [4, 8) base. Spider and batster kills below use the same range.
		int scoreReward = (int) (MathUtils.random(4f, 8f) * getScoreMultiplier());
		PostAscNotifInfo.build()
				.setMessage("{notif_score}" + scoreReward)
				.setPosition(eventInfo.x, eventInfo.y)
				.dispatch(ctx);
		return scoreReward;
	}

	private int handleSpiderDestruction(SpiderDestroyRewardEvent rewardEvent) {
		int scoreReward = (int) (MathUtils.random(4f, 8f) * getScoreMultiplier());
		PostAscNotifInfo.build()
				.setMessage("{notif_score}" + scoreReward)
				.setPosition(rewardEvent.x, rewardEvent.y)
				.dispatch(ctx);
		return scoreReward;
	}

	private int handleSpideramaReward(SpideramaRewardEvent eventInfo) {
		// The reward scales with the spider ordinal: ordinal 2 gives 1.5, and ordinal 0 gives a
		// reward of 0. For example, a base of 10 × multiplier 1 × 1.5 = 15.
		float gradeRatio = eventInfo.spiderOrdinal * 0.75f;

		int scoreReward = (int) (MathUtils.random(7f, 13f) * getScoreMultiplier() * gradeRatio);
		PostAscNotifInfo.build()
				.setMessage("{notif_score}" + scoreReward)
				.setPosition(eventInfo.x, eventInfo.y)
				.dispatch(ctx);
		return scoreReward;
	}

	private void handleTreasureSpiderReward(TreasureSpiderRewardEvent eventInfo) {
		SpatialComponent spatial = eventInfo.getSpatial();
		// Both amounts come from GameUtil and are applied at the end of this method, not through
		// handle's shared addScore.
		int scoreReward = GameUtil.computeTreasureSpiderScoreGain(ctx);
		int coinReward = GameUtil.computeTreasureSpiderCoinsGain(ctx);

		// Notifications
		PostAscNotifInfo.build()
				.setMessage(coinReward + "{notif_coin}")
				.setPosition(spatial.x, spatial.y)
				.setSound("coins_bonus0")
				.dispatch(ctx);
		PostAscNotifInfo.build()
				.setMessage(scoreReward + "{notif_score}")
				.setPosition(spatial.x, spatial.y)
				.dispatch(ctx);

		// Score and coins
		ctx.getSystems().scoreSystem.addScore(scoreReward);
		ctx.getSessionData().loot.addGold(coinReward);
	}

	private void handleSpiderStolePoints(SpiderStolePointsEvent eventInfo) {
		SpatialComponent spatial = eventInfo.getSpatial();
		// The value from GameUtil is passed to addScore exactly as returned.
		int scoreLoss = GameUtil.computeScoreStolenBySpider(ctx);
		ctx.getSystems().scoreSystem.addScore(scoreLoss);

		int coinLoss = GameUtil.computeCoinsStolenBySpider(ctx);
		ctx.getSessionData().loot.subGoldWithZeroClamp(coinLoss);

		// Notifications
		PostAscNotifInfo.build()
				.setMessage("{notif_score}[#ee552fff]" + scoreLoss)
				.setPosition(spatial.x, spatial.y)
				.dispatch(ctx);
		PostAscNotifInfo.build()
				.setMessage("{notif_coin}[#ee552fff]" + coinLoss)
				.setPosition(spatial.x, spatial.y)
				.dispatch(ctx);

		ctx.getSounds().playSound("theft_effect0", 0.35f);
	}

	private int handleBatsterDestruction(BatsterDestroyRewardEvent rewardEvent) {
		int scoreReward = (int) (MathUtils.random(4f, 8f) * getScoreMultiplier());
		PostAscNotifInfo.build()
				.setMessage("{notif_score}" + scoreReward)
				.setPosition(rewardEvent.x, rewardEvent.y)
				.dispatch(ctx);
		return scoreReward;
	}

	private int handleEggJuggling(EggJugglingInfo eventInfo) {
		ProgressBonuses bonuses = getProgressBonuses();
		// Random base between the progress bonus minimum and maximum egg rewards.
		double reward = MathUtils.random(bonuses.minBaseEggReward, bonuses.maxBaseEggReward);
		// Doubles with each hit: hitAmount 1 gives 1 and 3 gives 4. For example, a base of 5 with
		// 3 hits and multiplier 1 gives 20.
		double power = Math.pow(2, eventInfo.hitAmount - 1);
		int scoreReward = (int) (reward * power * getScoreMultiplier());

		SpatialComponent spatial = Mappers.SPATIAL.get(eventInfo.item);
		PostAscNotifInfo.build()
				.setMessage("{notif_score}" + scoreReward)
				.setPosition(spatial.x, spatial.y)
				.setSound("power_up0")
				.dispatch(ctx);

		return scoreReward;
	}

	private void handleMoneyBagJuggling(MoneyBagJugglingInfo eventInfo) {
		ProgressBonuses bonuses = getProgressBonuses();
		float baseReward = MathUtils.random(bonuses.minBaseMoneyBagReward, bonuses.maxBaseMoneyBagReward);
		// Adds 50% per extra hit: 1 hit gives 1.0 and 3 hits give 2.0.
		float bonusMultiplier = 1f + 0.5f * (eventInfo.hitAmount - 1f);
		// Kept as a float, so gold receives the unrounded amount while the notification shows it
		// truncated to an int.
		float coinReward = baseReward * bonusMultiplier * getCoinMultiplier();

		SpatialComponent spatial = Mappers.SPATIAL.get(eventInfo.item);
		PostAscNotifInfo.build()
				.setMessage("{notif_coin}" + (int)coinReward)
				.setPosition(spatial.x, spatial.y)
				.setSound("coins_bonus0")
				.dispatch(ctx);

		ctx.getSessionData().loot.addGold(coinReward);
	}

	private int handleCoinCombo(CoinComboInfo eventInfo) {
		int cutoff = ctx.getGameLogic().getProgressBonuses().coinComboCutoff;
		int interval = ctx.getGameLogic().getProgressBonuses().coinComboInterval;

		// Integer division throughout. For example, stack 20, cutoff 10 and interval 4 give 20 / 4
		// + 5 = 10, capped at 15. A stack below the cutoff can fall under 5, and an interval of 0
		// throws ArithmeticException.
		int scoreReward = Math.min((eventInfo.comboStack - cutoff) * 2 / interval + 5, MAX_COIN_COMBO_REWARD);
		// Compound assignment multiplies by the float, then narrows back to int. For example, 10 ×
		// 1.25 = 12.5 becomes 12.
		scoreReward *= getScoreMultiplier();

		PostAscNotifInfo.build()
				.setMessage("{notif_score}" + scoreReward)
				.setSound("power_up0")
				.dispatch(ctx);

		return scoreReward;
	}

	private int handleDangerSkirt() {
		// Random base in [30, 35), scaled and truncated.
		int scoreReward = (int) (MathUtils.random(MIN_DANGER_SKIRT_REWARD, MAX_DANGER_SKIRT_REWARD) * getScoreMultiplier());
		PostAscNotifInfo.build()
				.setMessage("{notif_score}" + scoreReward)
				.setSound("power_up0")
				.dispatch(ctx);

		return scoreReward;
	}

	private float getScoreMultiplier() {
		return ctx.getSessionData().getScoreMultiplier();
	}

	private float getCoinMultiplier() {
		return ctx.getSessionData().getCoinMultiplier();
	}

	private ProgressBonuses getProgressBonuses() {
		return ctx.getGameLogic().getProgressBonuses();
	}

	/**
	 * Awards coins each time the hero climbs more than an interval above the height of the last
	 * award. Each award grows by a fixed step.
	 */
	private static class HeightBonusController {
		private final GameContext ctx;
		private SpatialComponent sp;

		/**
		 * Counts awards since the last reset, which only happens on DEATH. Each award raises the
		 * next one by bonusStep.
		 */
		private int bonusCounter = 0;
		private float lastBonusHeight;

		private boolean isActive;
		private float bonusHeightInterval;
		private float bonusStep;
		private float bonusBase;


		public HeightBonusController(GameContext ctx) {
			this.ctx = ctx;
		}

		public void init() {
			sp = Mappers.SPATIAL.get(ctx.getHero());

			GameLogic gameLogic = ctx.getGameLogic();
			// When the progress bonuses lack the height bonus, update does nothing until the next
			// init.
			isActive = gameLogic.getProgressBonuses().hasHeightCoinBonus;
			lastBonusHeight = sp.y;
			if (isActive) {
				// A level other than 0 or 1 leaves the interval, base and step at their previous
				// values, which are 0 the first time.
				resolveStats(gameLogic.getProgressBonuses().heightCoinBonusLevel);
			}
		}

		private void resolveStats(int level) {
			switch (level) {
				case 0: {
					bonusHeightInterval = 75;
					bonusBase = 10;
					bonusStep = 5;
				} break;
				case 1: {
					bonusHeightInterval = 50;
					bonusBase = 15;
					bonusStep = 10;
				} break;
			}
		}

		public void update() {
			if (!isActive) return;

			// Strictly greater than the interval, measured from the last award height. At level 0
			// with multiplier 1, awards are 10, 15, 20… coins, each after more than 75 units of
			// further climb.
			if (sp.y - lastBonusHeight > bonusHeightInterval) {
				int bonus = (int)((bonusBase + bonusCounter * bonusStep) * ctx.getSessionData().getCoinMultiplier());
				ctx.getSessionData().loot.addGold(bonus);

				PostAscNotifInfo.build()
						.setMessage("[LIGHT_GOLD]" + I18n.get("ntf_height_bonus") + "[]{notif_coin}" + bonus)
						.setSound("height_coin_bonus0")
						.dispatch(ctx);

				bonusCounter++;
				// Moves the baseline to the current height, so climb beyond the interval does not
				// carry over to the next award.
				lastBonusHeight = sp.y;
			}
		}

		public void reset() {
			// Clearing isActive keeps update from reading the now-null spatial.
			sp = null;
			isActive = false;
			bonusCounter = 0;
		}
	}

}
