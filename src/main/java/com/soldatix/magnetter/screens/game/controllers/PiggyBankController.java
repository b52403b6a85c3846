/*
 * Manages piggy bank pickups, whose collection raises the session coin multiplier. Each bank loops
 * idle and glow on two tracks and gets a pooled listener when it is added. On
 * PiggyBankCollectedInfo it plays "consume" and a pickup sound and adds MULTIPLIER_ADDITION to the
 * multiplier. When the animation fires "consumption_complete", the listener detaches itself,
 * removes the entity and returns to the pool.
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
import com.soldatix.magnetter.screens.game.components.objects.PiggyBankComponent;
import com.soldatix.magnetter.screens.game.events.PiggyBankCollectedInfo;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class PiggyBankController extends BaseController implements EntityListener, EntityEventHandler {

    /**
     * Each collected piggy bank adds 0.1 to the session coin multiplier.
     */
    private static final float MULTIPLIER_ADDITION = 0.1f;
    private static final int TRACK_GENERAL = 0;
    private static final int TRACK_GLOW = 1;

    public PiggyBankController(GameContext ctx) {
        super(ctx);
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        engine.addEntityListener(Family.all(PiggyBankComponent.class).get(), this);
        ctx.getEvents().addHandler(this, PiggyBankCollectedInfo.class);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);
        engine.removeEntityListener(this);
        ctx.getEvents().removeHandler(this);
    }

    @Override
    public void entityAdded(Entity entity) {
        AnimationState animState = Mappers.SKELETON_ANIM.get(entity).animState;
        animState.setAnimation(TRACK_GENERAL, "idle", true);
        animState.setAnimation(TRACK_GLOW, "glowing", true);
        // Attached at spawn rather than at collection, so the listener stays on the animation
        // state for the bank's whole life.
        animState.addListener(PiggyBankController.AnimationListener.obtain(ctx, entity));
    }

    @Override
    public void entityRemoved(Entity entity) {
    }

    @Override
    public void handle(EventInfo info, EntityEventParams p) {
        if (info instanceof PiggyBankCollectedInfo) {
            Entity piggyBank = p.getEntity();

            AnimationState animState = Mappers.SKELETON_ANIM.get(piggyBank).animState;
            // Replaces idle on track 0 while the glow keeps looping on track 1.
            animState.setAnimation(TRACK_GENERAL, "consume", false);

            ctx.getSounds().playSound("piggy_bank_pickup0", 0.9f);
            ctx.getSessionData().addCoinMultiplier(MULTIPLIER_ADDITION);
        }
    }

    /**
     * Same pooled pattern as the note listener: obtain fills the fields and reset clears them on
     * free.
     */
    public static class AnimationListener extends AnimationState.AnimationStateAdapter implements Pool.Poolable {
        public static AnimationListener obtain(GameContext ctx, Entity entity) {
            AnimationListener a = Pools.obtain(AnimationListener.class);
            a.ctx = ctx;
            a.e = entity;
            return a;
        }

        private GameContext ctx;
        private Entity e;

        @Override
        public void reset() {
            ctx = null;
            e = null;
        }

        @Override
        public void event(AnimationState.TrackEntry entry, Event event) {
            switch (event.getData().getName()) {
                case "consumption_complete": {
                    // The listener detaches itself before the entity is removed and the listener
                    // is returned to the pool.
                    Mappers.SKELETON_ANIM.get(e).animState.removeListener(this);
                    ctx.removeEntity(e);
                    Pools.free(this);
                    break;
                }
            }
        }
    }
}
