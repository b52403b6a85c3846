/*
 * Drives the Spine animations of coin entities and the coin-collection combo. When a CoinComponent
 * entity is added, it gets three looping tracks, phase-shifted by time and height, plus a pooled
 * listener. CoinCollectedInfo plays "consume", updates the combo and adds one raw gold to the
 * session loot. TransformCoinIntoNoteInfo plays "transform" at a random speed. The listener later
 * removes the coin on "consumption_complete", or on "transform_complete" replaces it with a note
 * and a shard particle effect. update advances the shared clock and the combo timer kept in
 * SessionLoot.
 */
package com.soldatix.magnetter.screens.game.controllers;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.ashley.EntityEventHandler;
import com.soldatix.common.eventmanager.ashley.EntityEventParams;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.Sounds;
import com.soldatix.magnetter.screens.game.common.GameUtil;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.objects.CoinComponent;
import com.soldatix.magnetter.screens.game.entities.PickableItems;
import com.soldatix.magnetter.screens.game.events.CoinCollectedInfo;
import com.soldatix.magnetter.screens.game.events.TransformCoinIntoNoteInfo;
import com.soldatix.magnetter.screens.game.session.SessionLoot;
import com.soldatix.magnetter.screens.game.systems.GameSoundManager;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class CoinController extends BaseController implements EntityEventHandler, EntityListener {
    /**
     * Separate track indices let the general, glow and blink animations play at the same time;
     * later code replaces only TRACK_GENERAL.
     */
    private static final int TRACK_GENERAL = 0;
    private static final int TRACK_GLOW = 1;
    private static final int TRACK_BLINK = 2;

    /**
     * Seconds of processing so far; new coins use it to offset their animation phase.
     */
    private float timeElapsed = 0f;
    private final ComboCounter comboCounter;

    public CoinController(GameContext ctx) {
        super(ctx);
        this.comboCounter = new ComboCounter(ctx);
        // Processing is on from construction so that timeElapsed and the combo timer keep
        // advancing.
        setProcessing(true);
    }

    @Override
    public void addedToEngine(Engine engine) {
        // entityAdded assumes that every CoinComponent entity also has skeleton-animation and
        // spatial components.
        engine.addEntityListener(Family.all(CoinComponent.class).get(), this);

        ctx.getEvents().addHandler(this, CoinCollectedInfo.class, TransformCoinIntoNoteInfo.class);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        engine.removeEntityListener(this);

        ctx.getEvents().removeHandler(this);
    }

    @Override
    public void entityAdded(Entity e) {
        final AnimationState anim = Mappers.SKELETON_ANIM.get(e).animState;

        anim.setAnimation(TRACK_GENERAL, "idle", true);
        anim.setAnimation(TRACK_GLOW, "glowing", true);
        anim.setAnimation(TRACK_BLINK, "blinking", true);
        // All tracks are fast-forwarded by elapsed time plus y/3, so coins at different heights
        // animate out of step. For example, at timeElapsed 2 and y 6 the animations start 4
        // seconds in.
        anim.update(timeElapsed + Mappers.SPATIAL.get(e).y / 3f);

        // Each coin gets its own pooled listener, which frees itself on either completion event.
        anim.addListener(AnimationListener.obtain(ctx, e));
    }

    @Override
    public void entityRemoved(Entity e) {
    }

    @Override
    public void handle(EventInfo eventInfo, EntityEventParams params) {
        if (eventInfo instanceof CoinCollectedInfo) {
            final AnimationState anim = Mappers.SKELETON_ANIM.get(params.getEntity()).animState;
            // Only the general track is replaced, so glow and blink keep looping until the
            // listener removes the coin.
            anim.setAnimation(TRACK_GENERAL, "consume", false);

            comboCounter.coinCollected();

            // Each collected coin adds exactly 1 raw gold, whatever the combo.
            ctx.getSessionData().loot.addRawGold(1f);
        } else if (eventInfo instanceof TransformCoinIntoNoteInfo) {
            transformIntoNote(((TransformCoinIntoNoteInfo) eventInfo).getCoin());
        }
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);

        comboCounter.update(deltaTime);

        timeElapsed += deltaTime;
    }

    private void transformIntoNote(Entity e) {
        final AnimationState anim = Mappers.SKELETON_ANIM.get(e).animState;
        anim.setAnimation(TRACK_GENERAL, "transform", false);
        // The time scale applies to every track of this coin's AnimationState, so coins
        // transformed together finish at different moments.
        anim.setTimeScale(MathUtils.random(0.5f, 2f)); // Some transform variation
    }

    /**
     * Keeps no combo state of its own; it reads and writes sinceLastPick and coinComboStack in the
     * session loot.
     */
    private static class ComboCounter {
        /**
         * Maximum gap in seconds between two picks that still extends the combo.
         */
        private static final float SUSTAIN = 0.75f;
        private static final int SOUND_VARIATIONS = 15;

        private final GameContext ctx;

        public ComboCounter(GameContext ctx) {
            this.ctx = ctx;
        }

        public void coinCollected() {
            final GameSoundManager sounds = ctx.getSounds();

            sounds.playSound(Sounds.COIN_CLICKS.random(), 0.85f);

            final SessionLoot loot = ctx.getSessionData().loot;
            // A pick 0.5 s after the previous one raises the stack and calls handleCoinCombo. A
            // pick 0.8 s after it resets the stack to 0.
            if (loot.sinceLastPick < SUSTAIN) {
                loot.coinComboStack++;

                GameUtil.handleCoinCombo(ctx);
            } else {
                loot.coinComboStack = 0;
            }
            // The timer is reset after the check, so the next pick is measured from this one. The
            // tone index is capped at 15, so stacks of 15 or more all play coin_tone15, and a
            // broken combo plays coin_tone0.
            loot.sinceLastPick = 0f;

            // Play coin tone sound
            sounds.playSound("coin_tone" + Math.min(loot.coinComboStack, SOUND_VARIATIONS), 0.1f);
        }

        public void update(float deltaTime) {
            final SessionLoot loot = ctx.getSessionData().loot;

            // Grows every frame, including frames with no pickups.
            loot.sinceLastPick += deltaTime;
        }

    }

    /**
     * Listeners come from a pool so that coins do not each allocate a new one; reset clears ctx
     * and e when the listener is freed.
     */
    public static class AnimationListener extends AnimationState.AnimationStateAdapter implements Pool.Poolable {
        private GameContext ctx;
        private Entity e;

        /**
         * Pools.obtain returns either a freed instance or a new one, so both fields must be set
         * here before the listener is attached.
         */
        public static AnimationListener obtain(GameContext ctx, Entity e) {
            final AnimationListener listener = Pools.obtain(AnimationListener.class);
            listener.ctx = ctx;
            listener.e = e;
            return listener;
        }

        @Override
        public void reset() {
            ctx = null;
            e = null;
        }

        @Override
        public void event(AnimationState.TrackEntry entry, Event event) {
            final String eventName = event.getData().getName();
            // Any other event name is ignored, and the listener stays attached.
            switch (eventName) {
                case "consumption_complete":
                    // The listener detaches and frees itself only after the removal call. Once
                    // Pools.free runs, reset has nulled ctx and e, so nothing after it may use
                    // them.
                    ctx.removeEntity(e);
                    Mappers.SKELETON_ANIM.get(e).animState.removeListener(this);
                    Pools.free(this);
                    break;

                case "transform_complete":
                    PooledEngine engine = ctx.getEngine();
                    SpatialComponent spatial = Mappers.SPATIAL.get(e);
                    // The position is copied before removal so that the note appears where the
                    // coin was.
                    float x = spatial.x;
                    float y = spatial.y;
                    engine.removeEntity(e); // Remove 'this' entity

                    Entity note = PickableItems.createNote(x, y, true, ctx);
                    engine.addEntity(note);

                    Entity effect = engine.createEntity();
                    DrawableUtils.initParticles(ctx, effect, "coin_shards0");
                    DrawableUtils.setPosition(effect, note);
                    // The shard effect sits on the note, draws one step above it, and removes
                    // itself when its particles finish.
                    DrawableUtils.setOrderRelative(effect, note, +1);
                    DrawableUtils.removeParticlesOnCompletion(effect);
                    engine.addEntity(effect);

                    Mappers.SKELETON_ANIM.get(e).animState.removeListener(this);
                    Pools.free(this);
                    break;
            }
        }

    }
}
