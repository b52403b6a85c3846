/*
 * Gives the hero a timed burst whose vertical velocity multiplier depends on the spell level.
 * Casting sends the begin event with the duration and multiplier, shows a buff indicator, and
 * starts two timers that advance only through update. The fading timer fires at half the duration
 * and reports the time still left on the full timer. When the full timer runs out, endSpell sends
 * the end event, removes the indicator and makes the spell usable again.
 */
package com.soldatix.magnetter.screens.game.spells.impls;

import com.soldatix.common.Timer;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.BuffIndicatorHandler;
import com.soldatix.magnetter.screens.game.events.spells.BurstSpellInfo;
import com.soldatix.magnetter.screens.game.spells.Spell;
import com.soldatix.magnetter.screens.game.spells.SpellStats;
import com.soldatix.magnetter.screens.game.spells.SpellType;
import com.soldatix.magnetter.screens.game.ui.buffindicator.BuffIndicatorManager;

public class BurstSpell extends Spell {
    private final Timer fullTimer = new Timer();
    private final Timer fadingTimer = new Timer();
    private float burstTime;
    private float burstYVelocityMul;
    private final float fadingStartTime;
    private final Timer.Listener spellEndListener;
    private final Timer.Listener spellFadingListener;
    private final BuffIndicatorHandler indicatorHandler;

    public BurstSpell(GameContext gameContext, int level) {
        super(gameContext, level);
        resolveStats(level);
        // Must come after resolveStats, which sets burstTime; for a 6-second burst the fading
        // event arrives 3 seconds after casting.
        fadingStartTime = burstTime / 2;
        spellEndListener = new SpellEndListener(gameContext, this);
        // Holds the full timer so it can read the remaining burst time at the moment fading
        // starts.
        spellFadingListener = new SpellFadingListener(gameContext, fullTimer);
        indicatorHandler = new BuffIndicatorHandler(gameContext, BuffIndicatorManager.IndicatorType.Positive, "buff_ic_burst_pack");
    }

    /**
     * Duration and energy come from the shared stats table, while the vertical velocity multiplier
     * is fixed here per level.
     */
    private void resolveStats(int level) {
        SpellStats.Stats stats = SpellStats.getStats(getType(), level);
        burstTime = stats.duration;
        setMaxCharge(stats.energy);
        switch (level) {
            case 1:
                burstYVelocityMul = 1.5f;
                break;
            case 2:
                burstYVelocityMul = 2f;
                break;
            case 3:
                burstYVelocityMul = 2.4f;
                break;
            default:
                // Any level outside 1 to 3 fails while the spell is being constructed.
                throw new IllegalStateException("Spell level exceed max: " + level);
        }
    }

    @Override
    public SpellType getType() {
        return SpellType.BURST;
    }

    @Override
    public void update(float delta) {
        fullTimer.update(delta);
        fadingTimer.update(delta);
    }

    @Override
    protected void castInternal() {
        // Stays false for the whole burst and is set back only by endSpell when the full timer
        // runs out.
        canBeUsed = false;
        BurstSpellInfo.begin(burstTime, burstYVelocityMul, ctx);
        fullTimer.start(burstTime, spellEndListener);
        fadingTimer.start(fadingStartTime, spellFadingListener);
        indicatorHandler.create(burstTime);
    }

    private void endSpell() {
        BurstSpellInfo.end(ctx);
        canBeUsed = true;
        indicatorHandler.remove();
    }


    @Override
    public void dispose() {
        // The indicator is still shown only while the full timer runs; after expiry endSpell has
        // already removed it.
        if (fullTimer.isRunning()) {
            indicatorHandler.remove();
        }
        super.dispose();
    }

    private static class SpellEndListener implements Timer.Listener {
        private final GameContext ctx;
        private BurstSpell spell;

        public SpellEndListener(GameContext ctx, BurstSpell spell) {
            this.ctx = ctx;
            this.spell = spell;
        }

        @Override
        public void onTimeUp() {
            spell.endSpell();
        }

    }

    private static class SpellFadingListener implements Timer.Listener {
        private final GameContext ctx;
        private final Timer fullTimer;

        public SpellFadingListener(GameContext gameContext, Timer fullTimer) {
            this.ctx = gameContext;
            this.fullTimer = fullTimer;
        }

        @Override
        public void onTimeUp() {
            BurstSpellInfo.fading(fullTimer.getTimeLeft(), ctx);
        }
    }

}
