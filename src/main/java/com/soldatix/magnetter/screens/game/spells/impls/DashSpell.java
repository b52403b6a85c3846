/*
 * Performs a short dash in the hero's facing direction, followed by a brief window of immortality.
 * Casting starts three timers: a slow-down timer at 0.2 seconds, the dash timer for the level's
 * dash time, and an immortality timer that outlasts the dash by 0.2 seconds. It also subscribes to
 * collision and destruction events for as long as the dash lasts. An impact ends the dash early
 * through endSpell, which runs the pending slow-down and dash-finished steps at once and restarts
 * a 0.2-second immortality period. The spell becomes usable again only when immortality ends.
 */
package com.soldatix.magnetter.screens.game.spells.impls;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.Timer;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.Direction;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.events.HeroDestroyedItemInfo;
import com.soldatix.magnetter.screens.game.events.HeroHitCogInfo;
import com.soldatix.magnetter.screens.game.events.HeroHitPlatformInfo;
import com.soldatix.magnetter.screens.game.events.HeroWallImpactInfo;
import com.soldatix.magnetter.screens.game.events.StaticCannonDestroyedInfo;
import com.soldatix.magnetter.screens.game.events.spells.DashSpellInfo;
import com.soldatix.magnetter.screens.game.spells.Spell;
import com.soldatix.magnetter.screens.game.spells.SpellStats;
import com.soldatix.magnetter.screens.game.spells.SpellType;

public class DashSpell extends Spell implements EventHandler {

    /**
     * Sent with the begin event as the velocity multiplier during the dash.
     */
    private static final float DASH_VELOCITY_MUL = 4f;
    /**
     * Serves as the extra immortality after the dash, as the moment slow-down fires, and as the
     * immortality left after an early end.
     */
    private static final float IMMORTALITY_ADDITION_DUR = 0.2f;

    private float dashTime;
    private final Timer slowDownTimer = new Timer();
    private final Timer dashTimer = new Timer();
    private final Timer immortalityTimer = new Timer();
    private Timer.Listener slowDownListener = new SlowDownListener();
    private Timer.Listener dashFinishedListener = new DashFinishedListener();
    private Timer.Listener immortalityFinishedListener = new ImmortalityFinishedListener();

    private float immortalityTime;
    private float slowDownTime;

    public DashSpell(GameContext gameContext, int level) {
        super(gameContext, level);
        resolveStats(level);
        // Example at level 2: the dash lasts 0.45 seconds, immortality lasts 0.65, and slow-down
        // fires at 0.2 with 0.25 seconds of dash left.
        immortalityTime = dashTime + IMMORTALITY_ADDITION_DUR;
        slowDownTime = IMMORTALITY_ADDITION_DUR;
        activatesOnOvercharge = false;
    }

    private void resolveStats(int level) {
        SpellStats.Stats stats = SpellStats.getStats(getType(), level);
        setMaxCharge(stats.energy);
        // Energy comes from the stats table, but dash time is fixed here per level; levels outside
        // 1 to 3 throw.
        switch (level) {
            case 1:
                dashTime = .3f;
                break;
            case 2:
                dashTime = .45f;
                break;
            case 3:
                dashTime = .6f;
                break;
            default:
                throw new IllegalStateException("Spell level exceed max: " + level);
        }
    }

    @Override
    public SpellType getType() {
        return SpellType.DASH;
    }

    @Override
    protected void castInternal() {
        canBeUsed = false;
        // The three timers start together. Every dash time is above 0.2, so slow-down always fires
        // mid-dash and immortality ends 0.2 seconds after the dash.
        slowDownTimer.start(slowDownTime, slowDownListener);
        dashTimer.start(dashTime, dashFinishedListener);
        immortalityTimer.start(immortalityTime, immortalityFinishedListener);
        Entity hero = ctx.getHero();
        // Direction is read once, at cast time; only LEFT is sent as left.
        boolean isLeft = isLeftDirection(Mappers.DIRECTION.get(hero).direction);
        DashSpellInfo.begin(dashTime, isLeft, DASH_VELOCITY_MUL, ctx);
        // DashFinishedListener removes this subscription, whether the dash timer runs out or
        // endSpell calls that listener.
        ctx.getEvents().addHandler(this,
                HeroHitPlatformInfo.class,
                HeroHitCogInfo.class,
                HeroDestroyedItemInfo.class,
                HeroWallImpactInfo.class,
                StaticCannonDestroyedInfo.class);
    }

    @Override
    public void handle(EventInfo info, EventParams params) {
        if (info instanceof HeroHitPlatformInfo || info instanceof HeroHitCogInfo || info instanceof HeroWallImpactInfo) {
            endSpell();
        } else if (info instanceof HeroDestroyedItemInfo) {
            boolean ignore = ((HeroDestroyedItemInfo) info).isPlatformDestroyed;
            if (!ignore) {
                endSpell();
            }
        } else if (info instanceof StaticCannonDestroyedInfo) {
            boolean ignore = !((StaticCannonDestroyedInfo) info).isDestroyedByHero;
            if (!ignore) {
                endSpell();
            }
        }
    }

    public void endSpell() {
        // If the dash is cut off within 0.2 seconds, the slow-down step runs now. The dash timer
        // has not been reset yet, so the slow-down event carries the real remaining dash time.
        if (slowDownTimer.isRunning()) {
            slowDownTimer.reset();
            slowDownListener.onTimeUp();
        }
        dashTimer.reset();
        // Called directly, after the reset, so this early end still unsubscribes from events and
        // sends the dash-finished event.
        dashFinishedListener.onTimeUp();
        // Restarting the timer makes the hero stay immortal for 0.2 seconds from the impact rather
        // than from the planned end of the dash.
        immortalityTimer.start(IMMORTALITY_ADDITION_DUR, immortalityFinishedListener);
    }

    private boolean isLeftDirection(Direction direction) {
        return direction == Direction.LEFT;
    }

    @Override
    public void update(float delta) {
        slowDownTimer.update(delta);
        dashTimer.update(delta);
        immortalityTimer.update(delta);
    }

    @Override
    public void dispose() {
        unsubscribe();
        super.dispose();
    }

    private void unsubscribe() {
        ctx.getEvents().removeHandler(this);
    }

    private class DashFinishedListener implements Timer.Listener {
        /**
         * Runs once per cast: either when the dash timer expires or when endSpell calls it.
         */
        @Override
        public void onTimeUp() {
            unsubscribe();
            DashSpellInfo.dashFinished(ctx);
        }
    }

    private class ImmortalityFinishedListener implements Timer.Listener {
        /**
         * This is the only place the dash becomes usable again.
         */
        @Override
        public void onTimeUp() {
            DashSpellInfo.end(ctx);
            canBeUsed = true;
        }
    }

    private class SlowDownListener implements Timer.Listener {
        @Override
        public void onTimeUp() {
            DashSpellInfo.slowDown(dashTimer.getTimeLeft(), ctx);
        }
    }

}
