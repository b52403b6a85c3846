/*
 * Turns raw danger-skirt events into DangerSkirtInfo events, with filtering. A raw event is
 * dropped while the cutoff timer runs or when the hero's horizontal speed is below MIN_X_SPEED.
 * Otherwise the timer starts for REWARD_CUTOFF seconds and one DangerSkirtInfo is dispatched, so
 * at most one goes out per half second. update advances the timer.
 */
package com.soldatix.magnetter.screens.game.controllers;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.soldatix.common.Timer;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.events.DangerSkirtInfo;
import com.soldatix.magnetter.screens.game.events.DangerSkirtRawInfo;

public class DangerSkirtController extends BaseController implements EventHandler, Timer.Listener {
    private static final float MIN_X_SPEED = 6f;
    private static final float REWARD_CUTOFF = 0.5f;

    private Timer cutoffTimer = new Timer();

    public DangerSkirtController(GameContext ctx) {
        super(ctx);
        setProcessing(true);
    }

    @Override
    public void addedToEngine(Engine engine) {
        ctx.getEvents().addHandler(this, DangerSkirtRawInfo.class);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        ctx.getEvents().removeHandler(this);
    }

    @Override
    public void update(float deltaTime) {
        cutoffTimer.update(deltaTime);
    }

    @Override
    public void onTimeUp() {
    }

    @Override
    public void handle(EventInfo eventInfo, EventParams params) {
        if (cutoffTimer.isRunning()) return;
        // The cast relies on DangerSkirtRawInfo being the only subscribed event type.
        final Entity hero = ((DangerSkirtRawInfo) eventInfo).hero;
        if (notFastEnough(hero)) return;

        cutoffTimer.start(REWARD_CUTOFF, this);
        DangerSkirtInfo.dispatch(ctx);
    }

    private boolean notFastEnough(Entity hero) {
        final float speedX = Mappers.VELOCITY.get(hero).velocity.x;
        // The absolute value makes both directions count: a speed of -7 passes, while 5.9 is
        // rejected.
        return Math.abs(speedX) < MIN_X_SPEED;
    }
}
