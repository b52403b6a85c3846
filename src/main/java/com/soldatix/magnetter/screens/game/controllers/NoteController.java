/*
 * Drives collectible notes, starting their spawn animations and handling collection. On spawn each
 * note gets appear, then idle, plus a looping glow, advanced by elapsed time and height so notes
 * animate out of step. On NoteCollectedInfo it plays "consume", adds 1 gold and score, and feeds
 * ComboCounter, which tracks the shared coin combo and a note-only combo and picks a pickup sound.
 * A pooled listener removes the note when its animation fires "consumption_complete". update
 * advances the elapsed time and the note combo timer.
 */
package com.soldatix.magnetter.screens.game.controllers;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.ashley.EntityEventHandler;
import com.soldatix.common.eventmanager.ashley.EntityEventParams;
import com.soldatix.common.spine.SpineUtils;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.GameUtil;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.objects.NoteComponent;
import com.soldatix.magnetter.screens.game.events.ItniaRockWaveInfo;
import com.soldatix.magnetter.screens.game.events.NoteCollectedInfo;
import com.soldatix.magnetter.screens.game.session.SessionLoot;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class NoteController extends BaseController implements EntityEventHandler, EntityListener {

    /**
     * Track 0 holds appear, idle and consume, so they replace each other, while track 1 loops the
     * glow independently.
     */
    private static final int TRACK_GENERAL = 0;
    private static final int TRACK_GLOW = 1;

    private ComboCounter comboCounter;
    /**
     * Running time summed from update, used to offset the animation phase of newly added notes.
     */
    private float timeElapsed = 0;

    public NoteController(GameContext ctx) {
        super(ctx);
        // Turned on so update keeps timeElapsed and the combo timer moving.
        setProcessing(true);

        comboCounter = new ComboCounter();
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        engine.addEntityListener(Family.all(NoteComponent.class).get(), this);
        ctx.getEvents().addHandler(this, NoteCollectedInfo.class);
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
        animState.setAnimation(TRACK_GENERAL, "appear", false);
        // Queued behind "appear" with no delay, so idle loops once appear ends.
        animState.addAnimation(TRACK_GENERAL, "idle", true, 0);
        animState.setAnimation(TRACK_GLOW, "glowing", true);

        // For example, timeElapsed 10 and y 6 give a track time of 12, so notes at different
        // heights start at different points.
        float trackTime = timeElapsed + Mappers.SPATIAL.get(entity).y / 3;
        NoteComponent component = entity.getComponent(NoteComponent.class);
        // A note made from a coin advances only its glow track and plays "appear" from the start,
        // while other notes advance every track, which can carry them past "appear" into "idle".
        if (component.transformedFromCoin) {
            SpineUtils.updateTrackTime(animState, TRACK_GLOW, trackTime);
        } else {
            animState.update(trackTime);
        }
    }

    @Override
    public void entityRemoved(Entity entity) {
    }

    @Override
    public void update(float deltaTime) {
        timeElapsed += deltaTime;
        comboCounter.update(deltaTime);
    }

    @Override
    public void handle(EventInfo info, EntityEventParams p) {
        if (info instanceof NoteCollectedInfo) {
            onCollected(p.getEntity());
        }
    }

    private void onCollected(Entity entity) {
        AnimationState animState = Mappers.SKELETON_ANIM.get(entity).animState;
        animState.setAnimation(TRACK_GENERAL, "consume", false);
        // The pooled listener removes the note and frees itself when "consumption_complete" fires.
        animState.addListener(AnimationListener.obtain(ctx, entity));

        comboCounter.noteCollected();
        ctx.getSessionData().loot.addRawGold(1f);
        // Score is 1 times the current session multiplier, and gold is always 1 per note.
        ctx.getSystems().scoreSystem.addScore(1f * ctx.getSessionData().getScoreMultiplier());
    }

    /**
     * Keeps two combos: the session-wide coin combo in SessionLoot, and a note-only combo in
     * noteComboStack. Each pick within SUSTAIN of the previous one extends its combo, and a longer
     * gap resets it to 0.
     */
    private class ComboCounter {
        private static final float SUSTAIN = 0.75f;
        private static final int NOTE_SOUNDS_SIZE = 4;

        private int noteComboStack;
        private float sinceLastNotePick;

        /**
         * Holds "note_pickup0" to "note_pickup3".
         */
        private Array<String> sounds = new Array<String>();

        public ComboCounter() {
            for (int i = 0; i < NOTE_SOUNDS_SIZE; i++) {
                sounds.add("note_pickup" + i);
            }
        }

        private void noteCollected() {
            SessionLoot sessionLoot = ctx.getSessionData().loot;

            if (sessionLoot.sinceLastPick < SUSTAIN) {
                // Reshuffles only when a new coin combo starts, so the sound order stays fixed for
                // the rest of that combo.
                if (sessionLoot.coinComboStack == 0) sounds.shuffle();
                sessionLoot.coinComboStack += 1;
                GameUtil.handleCoinCombo(ctx);
            } else {
                sessionLoot.coinComboStack = 0;
            }

            if (sinceLastNotePick < SUSTAIN) {
                noteComboStack += 1;

                // ### RA_PerkStart: Rock Star Intnia - Rock Wave ###
                if (ctx.getGameLogic().getProgressBonuses().intniaMusifyHasRockPower && noteComboStack % 10 == 0) {
                    ItniaRockWaveInfo.dispatch(ctx);
                }
                // ### RA_PerkEnd ###

            } else {
                noteComboStack = 0;
            }

            // Both gaps restart only after they have been compared above.
            sinceLastNotePick = 0;
            sessionLoot.sinceLastPick = 0;

            //Play sound.
            String soundName = sounds.get(sessionLoot.coinComboStack % sounds.size);
            // With a coin combo of 5, this picks shuffled entry 5 % 4 = 1 at volume 0.75 + 0.075 ×
            // 2 = 0.9.
            float soundVolume = 0.75f + 0.075f * (sessionLoot.coinComboStack % 3);
            ctx.getSounds().playSound(soundName, soundVolume);
        }

        public void update(float delta) {
            // Only the note-only timer is advanced here.
            sinceLastNotePick += delta;
        }
    }

    /**
     * Pooled, so obtain must set both fields and reset clears them when the listener goes back to
     * the pool.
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
            // Other Spine events are ignored. On "consumption_complete" the note is removed, the
            // listener detaches itself and returns to the pool.
            switch (event.getData().getName()) {
                case "consumption_complete": {
                    ctx.removeEntity(e);
                    Mappers.SKELETON_ANIM.get(e).animState.removeListener(this);
                    Pools.free(this);
                    break;
                }
            }
        }
    }
}
