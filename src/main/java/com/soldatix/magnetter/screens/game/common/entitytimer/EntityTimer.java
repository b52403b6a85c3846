/*
 * Pooled wrapper that pairs an entity with a countdown timer. init starts the inner Timer with
 * this object as its listener, update advances it, and expiry is passed on to the owner, which can
 * then read back the entity and the listener. reset clears every reference so the pool can hand
 * the object out again.
 */
package com.soldatix.magnetter.screens.game.common.entitytimer;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.common.Timer;

public class EntityTimer implements Pool.Poolable, Timer.Listener {
    private Entity entity;
    private EntityTimerListener listener;
    private Timer timer;
    private EntityTimerOwner owner;

    public EntityTimer() {
        this.timer = new Timer();
    }

    public void init(Entity entity, float timeout, EntityTimerListener timerListener, EntityTimerOwner owner) {
        this.entity = entity;
        timer.start(timeout, this);
        listener = timerListener;
        this.owner = owner;
    }

    public void update(float delta) {
        timer.update(delta);
    }

    @Override
    public void onTimeUp() {
        owner.onTimeUp(this);
    }

    @Override
    public void reset() {
        entity = null;
        timer.reset();
        listener = null;
        owner = null;
    }

    /**
     * Not called by this class on expiry; the owner reads it once it is notified.
     */
    public EntityTimerListener getListener() {
        return listener;
    }

    public Entity getEntity() {
        return entity;
    }
}
