/*
 * Drives Rach's Spine tracks and two jet-flame particle entities bound to the left and right jet
 * bones. The burst spell takes over the body track from BEGIN to END, and the spellActivated flag
 * blocks impact animations from overwriting it meanwhile. An AnimationStateAdapter listens to
 * Spine events on every track and plays a sound when the animation fires the rocket-burst event.
 */
package com.soldatix.magnetter.screens.game.controllers.heroes;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.BoneJointComponent;
import com.soldatix.magnetter.screens.game.components.BoundDeletionComponent;
import com.soldatix.magnetter.screens.game.events.HeroFaceImpactInfo;
import com.soldatix.magnetter.screens.game.events.spells.BurstSpellInfo;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

class RachController extends HeroController {
    private static final int TRACK_EYES_BLINKING = 1;
    private static final int TRACK_BODY = 2;
    private static final int TRACK_HAIR = 3;
    private static final int TRACK_BAND_RAGS = 4;
    private static final int TRACK_JET_PACK = 5;
    private static final int TRACK_BURST_ENDING = 6;
    /**
     * Track 32 is above every other track here, so the turn overlay wins over the body and glow
     * layers.
     */
    private static final int TRACK_BODY_FLY_TURN = 32;
    private static final int TRACK_JET_GLOW = 16;

    /**
     * True from burst BEGIN until END. It is the only guard that stops playImpactAnimation from
     * replacing the burst loop on TRACK_BODY.
     */
    private boolean spellActivated = false;

    private Entity jetFlameLeft;
    private Entity jetFlameRight;

    public RachController(GameContext context, Entity hero) {
        super(context, hero);

        context.getEvents().addHandler(this,
                HeroFaceImpactInfo.class, BurstSpellInfo.class);

        initJetParticles();

        animState.setAnimation(TRACK_EYES_BLINKING, "eyes_blinking", true);
        animState.setAnimation(TRACK_HAIR, "hair_sway", true);
        animState.setAnimation(TRACK_BAND_RAGS, "band_rags_sway", true);
        animState.setAnimation(TRACK_JET_PACK, "jet_pack_action", true);
        animState.setAnimation(TRACK_JET_GLOW, "jet_glow", true);

        // A single listener on animState receives events from all tracks, including the burst
        // animations.
        animState.addListener(new AnimationListener());

        playFlyingAnimation();
    }

    private void initJetParticles() {
        // The left and right flames are built identically except for the bone they attach to. Both
        // draw one step below the hero.
        jetFlameLeft = ctx.createEntity();
        DrawableUtils.initParticles(ctx, jetFlameLeft, "jet_flame_rach");
        DrawableUtils.setOrder(jetFlameLeft, Mappers.DRAW_ORDER.get(hero).order - 1);
        BoneJointComponent leftComponent = ctx.createComponent(BoneJointComponent.class).init(hero, "jet_flame_l");
        leftComponent.inheritRotation = true;
        jetFlameLeft.add(leftComponent);
        jetFlameLeft.add(ctx.createComponent(BoundDeletionComponent.class).init(hero));
        Mappers.SPATIAL.get(jetFlameLeft).setScale(0.5f);
        ctx.getEngine().addEntity(jetFlameLeft);

        jetFlameRight = ctx.createEntity();
        DrawableUtils.initParticles(ctx, jetFlameRight, "jet_flame_rach");
        DrawableUtils.setOrder(jetFlameRight, Mappers.DRAW_ORDER.get(hero).order - 1);
        BoneJointComponent rightComponent = ctx.createComponent(BoneJointComponent.class).init(hero, "jet_flame_r");
        rightComponent.inheritRotation = true;
        jetFlameRight.add(rightComponent);
        jetFlameRight.add(ctx.createComponent(BoundDeletionComponent.class).init(hero));
        Mappers.SPATIAL.get(jetFlameRight).setScale(0.5f);
        ctx.getEngine().addEntity(jetFlameRight);
    }

    @Override
    public void handle(EventInfo info, EventParams params) {
        super.handle(info, params);

        if (info instanceof BurstSpellInfo) {
            handleBurstSpellEvent((BurstSpellInfo) info);
        } else if (info instanceof HeroFaceImpactInfo) {
            playImpactAnimation();
        }
    }

    @Override
    protected void setVisibility(boolean visible) {
        super.setVisibility(visible);
        Mappers.VISIBILITY.get(jetFlameRight).visible = visible;
        // Both flames follow the hero's visibility.
        Mappers.VISIBILITY.get(jetFlameLeft).visible = visible;
    }

    @Override
    protected void onFlyTurnStarted(float turnValue) {
        super.onFlyTurnStarted(turnValue);

        // The same 0.2 threshold as the other heroes. The empty animation clears the turn track
        // once body_turn finishes.
        if (turnValue > 0.2f) {
            animState.setAnimation(TRACK_BODY_FLY_TURN, "body_turn", false);
            animState.addEmptyAnimation(TRACK_BODY_FLY_TURN, 0f, 0f);
        }
    }

    private void handleBurstSpellEvent(BurstSpellInfo info) {
        switch (info.phase) {
            case BEGIN:
                spellActivated = true;
                animState.setAnimation(TRACK_BODY, "burst_init", false);
                animState.addAnimation(TRACK_BODY, "burst_flying", true, 0f);
                // Blinking is switched off for the whole burst and restored at END.
                animState.clearTrack(TRACK_EYES_BLINKING);
                break;
            case FADING:
                animState.setAnimation(TRACK_BURST_ENDING, "burst_ending", true);
                break;
            case END:
                spellActivated = false;
                // Clearing a Spine track leaves the last applied pose in place. Resetting slots to
                // the setup pose removes any attachments or colours the burst animations keyed
                // before the flying animation resumes.
                cSkeleton.skeleton.setSlotsToSetupPose();
                animState.clearTrack(TRACK_BURST_ENDING);
                animState.setAnimation(TRACK_EYES_BLINKING, "eyes_blinking", true);
                // Clearing first and then setting body_flying starts the flying loop fresh instead
                // of mixing from the burst animation.
                animState.clearTrack(TRACK_BODY);
                playFlyingAnimation();
                break;
        }
    }

    private void playFlyingAnimation() {
        animState.setAnimation(TRACK_BODY, "body_flying", true);
    }

    private void playImpactAnimation() {
        // During a burst, TRACK_BODY holds burst_flying. Skipping the impact keeps it from being
        // replaced by body_impact followed by body_flying.
        if (!spellActivated) {
            animState.setAnimation(TRACK_BODY, "body_impact", false);
            animState.addAnimation(TRACK_BODY, "body_flying", true, 0f);
        }
    }

    private class AnimationListener extends AnimationState.AnimationStateAdapter {

        @Override
        public void event(AnimationState.TrackEntry entry, Event event) {
            // Matches on the Spine event name. Unknown names do nothing, and the sound goes
            // through the App-wide sound service, not ctx.
            switch (event.getData().getName()) {
                case "sound_rocket_burst":
                    App.inst().getSounds().playSound("rocket_burst0");
                    break;
            }
        }
    }
}
