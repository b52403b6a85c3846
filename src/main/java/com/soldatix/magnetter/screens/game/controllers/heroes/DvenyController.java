/*
 * Drives the dveny hero's animations and sounds. The constructor registers for face-impact events
 * and the phased catching spell, spawns one jet-flame particle entity on a skeleton bone, and
 * starts the eye, flight and other looping tracks. Each spell phase swaps the hand and eye
 * animations and plays sounds. performingSpell records whether a catch sequence is running, so
 * that impacts can choose an animation that leaves the eye track alone.
 */
package com.soldatix.magnetter.screens.game.controllers.heroes;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.BoneJointComponent;
import com.soldatix.magnetter.screens.game.components.BoundDeletionComponent;
import com.soldatix.magnetter.screens.game.events.HeroFaceImpactInfo;
import com.soldatix.magnetter.screens.game.events.spells.SpideramaSpellInfo;

class DvenyController extends HeroController {

    /**
     * Spine track indices. Higher tracks are applied over lower ones, so the impact on track 3
     * overlays the flight on track 1.
     */
    private static final int TRACK_EYES = 0;
    private static final int TRACK_GENERAL = 1;
    private static final int TRACK_HAND = 2;
    private static final int TRACK_IMPACT = 3;

    private static final int TRACK_BODY_FLY_TURN = 32;

    private Entity jetFlame;

    /**
     * Set in BEGIN and cleared in CATCH_LAST or END. It is read only by playImpactAnimation.
     */
    private boolean performingSpell;

    public DvenyController(GameContext ctx, Entity hero) {
        super(ctx, hero);

        ctx.getEvents().addHandler(this,
                HeroFaceImpactInfo.class,
                SpideramaSpellInfo.class);

        initJetParticles();

        animState.setAnimation(TRACK_EYES, "eyes_regular", true);
        // These loops use literal tracks 10 and 11, which are above all the named tracks except
        // the turn track.
        animState.setAnimation(10, "beard_motion", true);
        animState.setAnimation(11, "jet_glow", true);

        playFlyingAnimation();
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    protected void setVisibility(boolean visible) {
        super.setVisibility(visible);
        // The flame is its own entity, so it is hidden and shown together with the hero.
        Mappers.VISIBILITY.get(jetFlame).visible = visible;
    }

    @Override
    protected void onFlyTurnStarted(float elapsed) {
        super.onFlyTurnStarted(elapsed);
        // A turn that starts within 0.2 of the previous one, for example after 0.1, does not
        // restart body_turn.
        if (elapsed > 0.2f) {
            animState.setAnimation(TRACK_BODY_FLY_TURN, "body_turn", false);
            animState.addEmptyAnimation(TRACK_BODY_FLY_TURN, 0f, 0f);
        }
    }

    @Override
    public void handle(EventInfo eventInfo, EventParams eventParams) {
        super.handle(eventInfo, eventParams);

        if (eventInfo instanceof HeroFaceImpactInfo) {
            playImpactAnimation();

        } else if (eventInfo instanceof SpideramaSpellInfo) {
            switch (((SpideramaSpellInfo) eventInfo).phase) {
                case BEGIN:
                    performingSpell = true;
                    // The hand plays its appear animation once and then loops idle while the eyes
                    // switch to hunting.
                    animState.setAnimation(TRACK_HAND, "hand_appear", false);
                    animState.addAnimation(TRACK_HAND, "hand_idle", true, 0f);
                    animState.setAnimation(TRACK_EYES, "eyes_hunting", true);
                    ctx.getSounds().playSound("dveny_spell_activation0");
                    break;
                case CATCH:
                    // Each catch replays the grab and then returns the hand to its idle loop.
                    animState.setAnimation(TRACK_HAND, "hand_catch", false);
                    animState.addAnimation(TRACK_HAND, "hand_idle", true, 0f);
                    ctx.getSounds().playSound("dveny_catch0");
                    break;
                case CATCH_LAST:
                    performingSpell = false;
                    animState.setAnimation(TRACK_HAND, "hand_catch", false);
                    // Unlike a normal CATCH, the final catch is followed by the hand leaving
                    // instead of idling.
                    animState.addAnimation(TRACK_HAND, "hand_disappear", false, 0f);
                    animState.setAnimation(TRACK_EYES, "eyes_regular", true);
                    ctx.getSounds().playSound("dveny_catch0");
                    ctx.getSounds().playSound("rocket_burst0");
                    break;
                case END:
                    performingSpell = false;
                    // The hand leaves straight away, without a catch, and the eyes go back to
                    // their regular loop.
                    animState.setAnimation(TRACK_HAND, "hand_disappear", false);
                    animState.setAnimation(TRACK_EYES, "eyes_regular", true);
                    ctx.getSounds().playSound("rocket_burst0");
                    break;
            }
        }
    }

    private void playFlyingAnimation() {
        animState.setAnimation(TRACK_GENERAL, "flying", true);
    }

    private void playImpactAnimation() {
        // Should react to hit even during the catching spell, but without eyes animation (as they passed through other track)
        if (performingSpell) {
            animState.setAnimation(TRACK_IMPACT, "impact_no_eyes", false);
        } else {
            animState.setAnimation(TRACK_IMPACT, "impact", false);
        }
        // An empty entry is queued after the one-shot impact so the track clears when it finishes
        // and no longer sits over the lower tracks.
        animState.addEmptyAnimation(TRACK_IMPACT, 0f, 0f);
    }

    private void initJetParticles() {
        jetFlame = ctx.createEntity();
        DrawableUtils.initParticles(ctx, jetFlame, "jet_flame_gvido");
        // The flame is ordered one below the hero, so it is drawn behind the hero.
        DrawableUtils.setOrder(jetFlame, Mappers.DRAW_ORDER.get(hero).order - 1);
        BoneJointComponent cJoint = ctx.createComponent(BoneJointComponent.class).init(hero, "jet_flame");
        cJoint.inheritRotation = true;
        jetFlame.add(cJoint);
        jetFlame.add(ctx.createComponent(BoundDeletionComponent.class).init(hero));
        Mappers.SPATIAL.get(jetFlame).setScale(0.5f);
        ctx.getEngine().addEntity(jetFlame);
    }
}
