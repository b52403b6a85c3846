/*
 * Animates battery pickups and completes their collection. Each added battery loops idle and
 * glowing animations and gets a pooled animation listener. A BatteryCollectedInfo event switches
 * that battery's base track to consume, plays the pickup sound and charges a spell. When consume
 * fires consumption_complete, the listener removes the entity and returns itself to the pool.
 * Processing stays off, so all work happens in these callbacks.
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
import com.soldatix.magnetter.screens.game.components.objects.BatteryComponent;
import com.soldatix.magnetter.screens.game.events.BatteryCollectedInfo;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class BatteryController extends BaseController implements EntityListener, EntityEventHandler {

    public BatteryController(GameContext ctx) {
        super(ctx);
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        engine.addEntityListener(Family.all(BatteryComponent.class).get(), this);
        ctx.getEvents().addHandler(this, BatteryCollectedInfo.class);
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
        animState.setAnimation(0, "idle", true);
        // Two tracks play at once, with the glow layered over the base idle loop.
        animState.setAnimation(1, "glowing", true);

        // Each battery gets its own listener bound to its entity. The listener comes off only on
        // consumption_complete, not in entityRemoved.
        animState.addListener(AnimationListener.obtain(ctx, entity));
    }

    @Override
    public void entityRemoved(Entity entity) {}

    @Override
    public void handle(EventInfo eventInfo, EntityEventParams params) {
        if (eventInfo instanceof BatteryCollectedInfo) {
            // The battery entity comes from the event params, not from the event info.
            Entity entity = params.getEntity();
            // Replacing track 0 leaves track 1's glow running while consume plays toward its
            // completion event.
            Mappers.SKELETON_ANIM.get(entity).animState.setAnimation(0, "consume", false);
            ctx.getSounds().playSound("battery_pickup0");
            ctx.getSpellManager().chargeSpell();
        }
    }

    public static class AnimationListener extends AnimationState.AnimationStateAdapter implements Pool.Poolable {
        private GameContext ctx;
        private Entity entity;

        public static AnimationListener obtain(GameContext ctx, Entity entity) {
            // Obtain may return a recycled instance, so both fields are always overwritten here.
            AnimationListener object = Pools.obtain(AnimationListener.class);
            object.ctx = ctx;
            object.entity = entity;
            return object;
        }

        @Override
        public void reset() {
            ctx = null;
            entity = null;
        }

        @Override
        public void event(AnimationState.TrackEntry entry, Event event) {
            String eventName = event.getData().getName();
            switch (eventName) {
                case "consumption_complete":
                    // The order matters: detach, remove the entity, then free. Pools.free calls
                    // reset, which nulls ctx and entity, so it must come last.
                    Mappers.SKELETON_ANIM.get(entity).animState.removeListener(this);
                    ctx.removeEntity(entity);
                    Pools.free(this);
                    break;
            }
        }
    }
}
