/*
 * Strikes targets near the hero for a limited time, with a cap on shots per cast. While the
 * duration timer runs and no cooldown is active, each update searches a box above the hero. The
 * physics query calls reportFixture, which keeps only the targets with the highest priority seen,
 * and one of them is picked at random. Each shot starts a one-second cooldown and a short delay,
 * after which a logic event is sent. The spell ends when the shot cap is reached or the duration
 * runs out.
 */
package com.soldatix.magnetter.screens.game.spells.impls;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.Timer;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.BuffIndicatorHandler;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.LightningTargetComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.events.spells.LightningSpellHitInfo;
import com.soldatix.magnetter.screens.game.events.spells.LightningSpellInfo;
import com.soldatix.magnetter.screens.game.spells.Spell;
import com.soldatix.magnetter.screens.game.spells.SpellStats;
import com.soldatix.magnetter.screens.game.spells.SpellType;
import com.soldatix.magnetter.screens.game.ui.buffindicator.BuffIndicatorManager;

public class LightningSpell extends Spell implements QueryCallback {

    /**
     * The time between a shot and its follow-up logic event.
     */
    private static final float SHOOT_DELAY = 0.1f;

    private int shots;
    private float cooldown;
    /**
     * Filled by reportFixture during one query and cleared after each shot.
     */
    private final Array<Entity> foundTargets = new Array<Entity>();
    private Timer cooldownTimer = new Timer();
    private Timer durationTimer = new Timer();
    private Timer delayTimer = new Timer();
    private float distance;
    private final DurationTimerListener durationListener = new DurationTimerListener();
    private final DelayTimerListener delayListener = new DelayTimerListener();
    private int maxShots;
    /**
     * Reset to -1 before each query, so the first active target with a priority of -1 or more is
     * always kept.
     */
    private int bestPriority;
    private float duration;
    private final BuffIndicatorHandler indicatorHandler;

    public LightningSpell(GameContext gameContext, int level) {
        super(gameContext, level);
        LightningSpellHitInfo.resetInfo();
        resolveStats(level);
        indicatorHandler = new BuffIndicatorHandler(gameContext, BuffIndicatorManager.IndicatorType.Positive, "buff_ic_lightning");
    }

    private void resolveStats(int level) {
        // The cooldown is one second at every level. Distance depends on the level, and levels
        // outside 1 to 3 throw.
        cooldown = 1f;
        SpellStats.Stats stats = SpellStats.getStats(getType(), level);
        setMaxCharge(stats.energy);
        duration = stats.duration;
        maxShots = stats.lightning;
        switch (level) {
            case 1:
                distance = 2f;
                break;
            case 2:
                distance = 3f;
                break;
            case 3:
                distance = 4f;
                break;
            default:
                throw new IllegalStateException("Spell level exceed max: " + level);
        }
    }

    @Override
    public SpellType getType() {
        return SpellType.LIGHTNING;
    }

    @Override
    protected void castInternal() {
        canBeUsed = false;
        shots = 0;
        durationTimer.start(duration, durationListener);
        LightningSpellInfo.start(ctx);
        indicatorHandler.create(duration);
    }

    private void tryToShoot() {
        Entity hero = ctx.getHero();
        SpatialComponent spatialComponent = Mappers.SPATIAL.get(hero);
        bestPriority = -1;
        // The box reaches distance to each side of the hero but only upward from the hero's
        // height. With distance 3 at (10, 5), it covers x from 7 to 13 and y from 5 to 8.
        ctx.getWorld().QueryAABB(this, spatialComponent.x - distance, spatialComponent.y, spatialComponent.x + distance, spatialComponent.y + distance);
        boolean isFound = foundTargets.size > 0;
        if (foundTargets.size > 0) {
            Entity randomTarget = foundTargets.random();
            LightningSpellHitInfo.shoot(randomTarget, ctx);
            foundTargets.clear();
        }
        // When nothing is found, no shot is counted and no cooldown starts, so the search repeats
        // on the next update.
        if (!isFound) {
            return;
        }
        // endSpell does not reset this timer, so the last shot's logic event still arrives 0.1
        // seconds after the spell ends.
        delayTimer.start(SHOOT_DELAY, delayListener);
        shots++;
        // Example with 3 shots allowed: the third hit ends the spell at once, without waiting for
        // the duration to run out.
        if (shots == maxShots) {
            endSpell();
        } else {
            cooldownTimer.start(cooldown, Timer.Listener.empty);
        }
    }

    @Override
    public void update(float delta) {
        durationTimer.update(delta);
        cooldownTimer.update(delta);
        delayTimer.update(delta);
        // Timers advance before these checks, so a cooldown that ends this frame allows a shot in
        // the same update.
        if (!durationTimer.isRunning()) return;
        if (cooldownTimer.isRunning()) return;
        tryToShoot();
    }

    @Override
    public boolean reportFixture(Fixture fixture) {
        // Expects each queried body to carry an Entity as its user data.
        Entity entity = (Entity) fixture.getBody().getUserData();
        LightningTargetComponent lightningTargetComponent = Mappers.LIGHTING_TARGET.get(entity);
        if (lightningTargetComponent == null) return true;
        if (!lightningTargetComponent.active) return true;
        int priority = lightningTargetComponent.priority;
        if (priority < bestPriority) return true;
        if (bestPriority < lightningTargetComponent.priority) {
            foundTargets.clear();
            bestPriority = lightningTargetComponent.priority;
        }
        foundTargets.add(entity);
        return true;
    }

    private void endSpell() {
        canBeUsed = true;
        durationTimer.reset();
        cooldownTimer.reset();
        LightningSpellInfo.end(ctx);
        indicatorHandler.remove();
        Gdx.app.debug("Lighting spell", "Duration finished");
    }

    @Override
    public void dispose() {
        // The indicator is still shown only while the duration timer runs; after that, endSpell
        // has already removed it.
        if (durationTimer.isRunning()) {
            indicatorHandler.remove();
        }
        super.dispose();
    }

    private class DelayTimerListener implements Timer.Listener {
        @Override
        public void onTimeUp() {
            LightningSpellHitInfo.dispatchLogic(ctx);
        }
    }

    private class DurationTimerListener implements Timer.Listener {
        @Override
        public void onTimeUp() {
            endSpell();
        }
    }

}
