/*
 * Drives the cosmocat hero's animations and sounds. The constructor registers for face-impact and
 * twist-spell events and starts looping flight, jet-glow and tank animations on separate Spine
 * tracks. It also spawns two jet-flame particle entities that are pinned to bones of the hero's
 * skeleton. The base class passes shared hero events, visibility changes and turn notifications
 * into the overrides here, and each override runs the base version first.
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
import com.soldatix.magnetter.screens.game.events.CameraShakeInfo;
import com.soldatix.magnetter.screens.game.events.HeroFaceImpactInfo;
import com.soldatix.magnetter.screens.game.events.spells.TwistSpellInfo;

class CosmocatController extends HeroController {

    /**
     * Spine track indices. Animations on different tracks play at the same time, and higher tracks
     * are applied over lower ones, so a turn on track 32 overlays the flight on track 1.
     */
    private static final int TRACK_GENERAL = 1;
    private static final int TRACK_FACE = 2;
    private static final int TRACK_JET = 3;
    private static final int TRACK_TANKS = 4;
    private static final int TRACK_SPELL_CIRCLE = 5;
    private static final int TRACK_BODY_FLY_TURN = 32;

    private Entity jetFlameRight;
    private Entity jetFlameLeft;

    /**
     * Set in a twist's BEGIN phase and cleared in its END phase. While it is set, face impacts are
     * ignored.
     */
    private boolean performingSpell;

    public CosmocatController(GameContext ctx, Entity hero) {
        super(ctx, hero);

        ctx.getEvents().addHandler(this, HeroFaceImpactInfo.class, TwistSpellInfo.class);
        playFlyingAnimation();

        // This must run after the base constructor, because the flames read the hero's draw order
        // and are attached to its skeleton.
        initJetParticles();

        animState.setAnimation(TRACK_JET, "jet_glow", true);
        animState.setAnimation(TRACK_TANKS, "tanks_jitter", true);
    }

    private void initJetParticles() {
        {
            // Right jet
            jetFlameRight = new Entity();
            DrawableUtils.initParticles(ctx, jetFlameRight, "jet_flame_cosmocat");
            // The flame is ordered one below the hero, so a hero at order 10 puts the flame at 9
            // and draws it behind the hero.
            DrawableUtils.setOrder(jetFlameRight, Mappers.DRAW_ORDER.get(hero).order - 1);
            // The flame is attached to the named bone of the hero's skeleton, with inheritRotation
            // set.
            BoneJointComponent cJoint = ctx.createComponent(BoneJointComponent.class).init(hero, "jet_flame_l");
            cJoint.inheritRotation = true;
            jetFlameRight.add(cJoint);
            jetFlameRight.add(ctx.createComponent(BoundDeletionComponent.class).init(hero));
            Mappers.SPATIAL.get(jetFlameRight).setScale(0.35f);
            ctx.getEngine().addEntity(jetFlameRight);
        }
        {
            // Left jet
            jetFlameLeft = new Entity();
            DrawableUtils.initParticles(ctx, jetFlameLeft, "jet_flame_cosmocat");
            DrawableUtils.setOrder(jetFlameLeft, Mappers.DRAW_ORDER.get(hero).order - 1);
            BoneJointComponent cJoint = ctx.createComponent(BoneJointComponent.class).init(hero, "jet_flame_r");
            cJoint.inheritRotation = true;
            jetFlameLeft.add(cJoint);
            jetFlameLeft.add(ctx.createComponent(BoundDeletionComponent.class).init(hero));
            Mappers.SPATIAL.get(jetFlameLeft).setScale(0.5f);
            ctx.getEngine().addEntity(jetFlameLeft);
        }
    }

    @Override
    protected void setVisibility(boolean visible) {
        super.setVisibility(visible);
        // The flames are separate entities, so they must be toggled here as well or they would
        // stay on screen when the hero is hidden.
        Mappers.VISIBILITY.get(jetFlameRight).visible = visible;
        Mappers.VISIBILITY.get(jetFlameLeft).visible = visible;
    }

    @Override
    protected void onFlyTurnStarted(float elapsed) {
        super.onFlyTurnStarted(elapsed);
        // elapsed is the time since the previous turn began. A turn that starts 0.15 after the
        // last one skips the body_turn replay, while one that starts after 0.5 plays it.
        if (elapsed > 0.2f) {
            animState.setAnimation(TRACK_BODY_FLY_TURN, "body_turn", false);
            // An empty entry is queued after the one-shot body_turn so the track clears when it
            // ends and the lower tracks show through again.
            animState.addEmptyAnimation(TRACK_BODY_FLY_TURN, 0f, 0f);
        }
    }

    @Override
    public void handle(EventInfo eventInfo, EventParams eventParams) {
        // Base handling runs first, so shared reactions such as burst effects and visibility still
        // apply to this hero.
        super.handle(eventInfo, eventParams);

        if (eventInfo instanceof HeroFaceImpactInfo) {
            if (!performingSpell) {
                playImpactAnimation();
            }
        } else if (eventInfo instanceof TwistSpellInfo) {
            // Any phase other than BEGIN or END leaves the state unchanged.
            switch (((TwistSpellInfo) eventInfo).phase) {
                case BEGIN:
                    performingSpell = true;
                    playTwistAnimation();
                    ctx.getSounds().playSound("cosmocat_twist0");
                    CameraShakeInfo.dispatchLow(ctx);
                    break;
                case END:
                    performingSpell = false;
                    break;
            }
        }
    }

    private void playFlyingAnimation() {
        animState.setAnimation(TRACK_GENERAL, "flying", true);
        animState.setAnimation(TRACK_FACE, "face_flying", true);
    }

    private void playImpactAnimation() {
        animState.setAnimation(TRACK_FACE, "face_impact", false);
        // With a delay of 0, face_flying starts looping as soon as the one-shot face_impact ends.
        animState.addAnimation(TRACK_FACE, "face_flying", true, 0f);
    }

    private void playTwistAnimation() {
        animState.setAnimation(TRACK_GENERAL, "twist", false);
        animState.addAnimation(TRACK_GENERAL, "flying", true, 0f);
        // The spell circle plays once on its own track alongside the twist on the general track.
        animState.setAnimation(TRACK_SPELL_CIRCLE, "spell_circle", false);
    }
}
