/*
 * Drives the animation and sound of tutorial beacons in the game engine. Each beacon entity that
 * gains a BeaconComponent is put into looping idle, glowing and blinking tracks, with its start
 * phase offset by its height, and gets a pooled listener attached. When a BeaconCollectedInfo
 * event arrives for a beacon, track 0 switches to the consume animation and a pickup sound plays.
 * The attached listener then waits for the animation's "consumption_complete" event to remove the
 * entity and return itself to the pool.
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
import com.soldatix.magnetter.screens.game.Sounds;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.objects.BeaconComponent;
import com.soldatix.magnetter.screens.game.events.BeaconCollectedInfo;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class TutorBeaconController extends BaseController implements EntityEventHandler, EntityListener {

    /**
     * Seconds this controller has been processed; added to each new beacon's start offset.
     */
    private float timeElapsed = 0f;

    public TutorBeaconController(GameContext ctx) {
        super(ctx);
        setProcessing(true);
    }

    @Override
    public void addedToEngine(Engine engine) {
        engine.addEntityListener(
                Family.all(BeaconComponent.class).get(),
                this
        );
        ctx.getEvents().addHandler(this, BeaconCollectedInfo.class);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        engine.removeEntityListener(this);
        ctx.getEvents().removeHandler(this);
    }

    @Override
    public void entityAdded(Entity entity) {
        AnimationState animState = Mappers.SKELETON_ANIM.get(entity).animState;
        // Initial state.
        animState.setAnimation(0, "idle", true);
        animState.setAnimation(1, "glowing", true);
        animState.setAnimation(2, "blinking", true);
        // Jumps the new state forward so beacons do not blink in sync; for example, with
        // timeElapsed 2 and y 9 the tracks start 5 seconds in.
        animState.update(timeElapsed + Mappers.SPATIAL.get(entity).y / 3); // For different beacons we want them to blink at different times
        // Each beacon gets its own pooled listener, which frees itself once the beacon has been
        // consumed.
        animState.addListener(AnimationListener.obtain(ctx, entity));
    }

    @Override
    public void entityRemoved(Entity entity) {
    }

    @Override
    public void handle(EventInfo eventInfo, EntityEventParams params) {
        if (eventInfo instanceof BeaconCollectedInfo) {
            handleBeaconCollected(params.getEntity());
        }
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);
        timeElapsed += deltaTime;
    }

    private void handleBeaconCollected(Entity entity) {
        // Replaces only the looping idle on track 0 with a one-shot consume; the glowing and
        // blinking tracks keep running until the entity is removed.
        Mappers.SKELETON_ANIM.get(entity).animState.setAnimation(0, "consume", false);
        // Plays a randomly chosen pickup sound at 0.75 volume.
        ctx.getSounds().playSound(Sounds.BEACON_PICKUPS.random(), 0.75f);
    }

    /**
     * Listens to beacon consume animation's end and removes the entity from the engine.
     */
    public static class AnimationListener extends AnimationState.AnimationStateAdapter implements Pool.Poolable {
        private GameContext ctx;
        private Entity entity;

        public static AnimationListener obtain(GameContext ctx, Entity entity) {
            AnimationListener animListener = Pools.obtain(AnimationListener.class);
            animListener.ctx = ctx;
            animListener.entity = entity;
            return animListener;
        }

        @Override
        public void reset() {
            // Called when the pool takes the instance back, so a reused listener holds no stale
            // context or entity.
            ctx = null;
            entity = null;
        }

        @Override
        public void event(AnimationState.TrackEntry entry, Event event) {
            switch (event.getData().getName()) {
                case "consumption_complete":
                    ctx.removeEntity(entity);
                    Mappers.SKELETON_ANIM.get(entity).animState.removeListener(this);
                    // Must come last: freeing calls reset, which nulls the ctx and entity that the
                    // two lines above still need.
                    Pools.free(this);
                    break;
            }
        }
    }
}
