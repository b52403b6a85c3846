/*
 * Gives the hero a timed helmet that absorbs a set number of destroyed items. The spell subscribes
 * to destroyed-item events at construction and stays subscribed until dispose, but it counts them
 * only while active. Each counted hit sends a hit event with the remaining time and lowers
 * durability. The spell ends when the full timer runs out, through its own onTimeUp, or earlier
 * when durability reaches zero; both paths go through endSpell. A fading event is sent halfway
 * through the duration.
 */
package com.soldatix.magnetter.screens.game.spells.impls;

import com.soldatix.common.Timer;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.BuffIndicatorHandler;
import com.soldatix.magnetter.screens.game.events.HeroDestroyedItemInfo;
import com.soldatix.magnetter.screens.game.events.spells.CrushSpellInfo;
import com.soldatix.magnetter.screens.game.spells.Spell;
import com.soldatix.magnetter.screens.game.spells.SpellStats;
import com.soldatix.magnetter.screens.game.spells.SpellType;
import com.soldatix.magnetter.screens.game.ui.buffindicator.BuffIndicatorManager;

public class CrushSpell extends Spell implements EventHandler, Timer.Listener {
    private final Timer fullTimer = new Timer();
    private final Timer fadingTimer = new Timer();
    private final float fadingStartTime;
    private final Timer.Listener spellFadingListener;
    private final BuffIndicatorHandler indicatorHandler;

    private float crushTime;
    private int helmDurability;
    private int currentHelmDurability;

    private boolean isActive;

    public CrushSpell(GameContext gameContext, int level) {
        super(gameContext, level);
        resolveStats(level);
        // crushTime is set by resolveStats just above, so these two lines must stay in this order.
        fadingStartTime = crushTime / 2;
        // This subscription lasts for the object's lifetime and is removed in dispose, not at the
        // end of each cast.
        gameContext.getEvents().addHandler(this, HeroDestroyedItemInfo.class);
        spellFadingListener = new SpellFadingListener(gameContext, fullTimer);
        indicatorHandler = new BuffIndicatorHandler(gameContext, BuffIndicatorManager.IndicatorType.Positive, "buff_ic_crush_helmet");
    }

    @Override
    public void dispose() {
        ctx.getEvents().removeHandler(this);
        if (fullTimer.isRunning()) {
            indicatorHandler.remove();
        }
        super.dispose();
    }

    private void resolveStats(int level) {
        SpellStats.Stats stats = SpellStats.getStats(getType(), level);
        setMaxCharge(stats.energy);
        crushTime = stats.duration;
        helmDurability = stats.helmet;
    }

    @Override
    public SpellType getType() {
        return SpellType.CRUSH;
    }

    @Override
    public void update(float delta) {
        fullTimer.update(delta);
        fadingTimer.update(delta);
    }

    @Override
    protected void castInternal() {
        CrushSpellInfo.begin(crushTime, ctx);
        // Durability refills to the level's helmet value on every cast.
        currentHelmDurability = helmDurability;
        isActive = true;
        canBeUsed = false;
        fullTimer.start(crushTime, this);
        fadingTimer.start(fadingStartTime, spellFadingListener);
        indicatorHandler.create(crushTime);
    }

    @Override
    public void onTimeUp() {
        endSpell();
    }

    @Override
    public void handle(EventInfo info, EventParams params) {
        if (!isActive) return;
        decreaseDurability();
    }

    /**
     * Example: with a helmet value of 3, the third destroyed item ends the spell before the timer
     * runs out.
     */
    private void decreaseDurability() {
        CrushSpellInfo.hit(fullTimer.getTimeLeft(), ctx);
        currentHelmDurability--;
        if (currentHelmDurability == 0) {
            endSpell();
        }
    }

    private void endSpell() {
        // Both timers are reset here, which matters when running out of durability ends the spell
        // before they expire.
        fadingTimer.reset();
        fullTimer.reset();
        CrushSpellInfo.end(ctx);
        isActive = false;
        canBeUsed = true;
        indicatorHandler.remove();
    }


    private static class SpellFadingListener implements Timer.Listener {
        private final GameContext ctx;
        private final Timer timer;

        public SpellFadingListener(GameContext gameContext, Timer fullTimer) {
            this.ctx = gameContext;
            this.timer = fullTimer;
        }

        @Override
        public void onTimeUp() {
            CrushSpellInfo.fading(timer.getTimeLeft(), ctx);
        }
    }
}
