/*
 * Runs Rufeld's Spine tracks and two jet-flame particle entities bound to the hero's left and
 * right jet bones. The crush spell's phases drive a helmet animation on its own track. handle
 * processes impact and crush events itself and forwards only other event types to
 * HeroController.handle.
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
import com.soldatix.magnetter.screens.game.events.spells.CrushSpellInfo;

class RufeldController extends HeroController {
    private static final int TRACK_GENERAL = 1;
    private static final int TRACK_EYES_BLINKING = 2;
    private static final int TRACK_IMPACT = 3;
    private static final int TRACK_HELMET = 4;
    /**
     * The turn overlay uses track 32, above the helmet and impact tracks. The jet glow uses a
     * literal 20.
     */
    private static final int TRACK_BODY_FLY_TURN = 32;

    private Entity jetFlameLeft;
    private Entity jetFlameRight;

    public RufeldController(GameContext context, Entity hero) {
        super(context, hero);

        context.getEvents().addHandler(this,
                HeroFaceImpactInfo.class,
                CrushSpellInfo.class);

        playFlyingAnimation();
        animState.setAnimation(TRACK_EYES_BLINKING, "eyes_blinking", true);
        animState.setAnimation(20, "jet_glow", true);

        initJetParticles();
    }

    /**
     * Builds two flame entities that differ only in bone name. Each draws one step below the hero
     * and scales to 0.5.
     */
    private void initJetParticles() {
        jetFlameLeft = new Entity();
        DrawableUtils.initParticles(ctx, jetFlameLeft, "jet_flame_rufeld");
        DrawableUtils.setOrder(jetFlameLeft, Mappers.DRAW_ORDER.get(hero).order - 1);
        BoneJointComponent leftComponent = ctx.createComponent(BoneJointComponent.class).init(hero, "jet_flame_l");
        leftComponent.inheritRotation = true;
        jetFlameLeft.add(leftComponent);
        jetFlameLeft.add(ctx.createComponent(BoundDeletionComponent.class).init(hero));
        Mappers.SPATIAL.get(jetFlameLeft).setScale(0.5f);
        ctx.getEngine().addEntity(jetFlameLeft);

        jetFlameRight = new Entity();
        DrawableUtils.initParticles(ctx, jetFlameRight, "jet_flame_rufeld");
        DrawableUtils.setOrder(jetFlameRight, Mappers.DRAW_ORDER.get(hero).order - 1);
        BoneJointComponent rightComponent = ctx.createComponent(BoneJointComponent.class).init(hero, "jet_flame_r");
        rightComponent.inheritRotation = true;
        jetFlameRight.add(rightComponent);
        jetFlameRight.add(ctx.createComponent(BoundDeletionComponent.class).init(hero));
        Mappers.SPATIAL.get(jetFlameRight).setScale(0.5f);
        ctx.getEngine().addEntity(jetFlameRight);
    }

    @Override
    protected void setVisibility(boolean visible) {
        super.setVisibility(visible);
        Mappers.VISIBILITY.get(jetFlameRight).visible = visible;
        // Both flames hide and show together with the hero.
        Mappers.VISIBILITY.get(jetFlameLeft).visible = visible;
    }

    @Override
    protected void onFlyTurnStarted(float turnValue) {
        super.onFlyTurnStarted(turnValue);

        // Turns above 0.2 play body_turn once. The queued empty animation then clears the overlay
        // track.
        if (turnValue > 0.2f) {
            animState.setAnimation(TRACK_BODY_FLY_TURN, "body_turn", false);
            animState.addEmptyAnimation(TRACK_BODY_FLY_TURN, 0f, 0f);
        }
    }

    @Override
    public void handle(EventInfo info, EventParams params) {
        // Impact and crush events stop here and are not passed to super.handle.
        if (info instanceof HeroFaceImpactInfo) {
            playImpactAnimation();

        } else if (info instanceof CrushSpellInfo) {
            CrushSpellInfo crushInfo = (CrushSpellInfo) info;
            // All three phases write to TRACK_HELMET, so each one replaces the previous animation:
            // wearing once, a looping ending, then loosing once. Phases not listed are ignored.
            switch (crushInfo.phase) {
                case BEGIN:
                    animState.setAnimation(TRACK_HELMET, "helmet_wearing", false);
                    App.inst().getSounds().playSound("helmet_equip0");
                    break;

                case FADING:
                    animState.setAnimation(TRACK_HELMET, "helmet_ending", true);
                    break;

                case END:
                    animState.setAnimation(TRACK_HELMET, "helmet_loosing", false);
                    break;
            }

        } else {
            super.handle(info, params);
        }
    }

    private void playFlyingAnimation() {
        animState.setAnimation(TRACK_GENERAL, "flying", true);
    }

    /**
     * Impact lives on its own track and empties itself after playing once, so the flying loop on
     * TRACK_GENERAL keeps running underneath.
     */
    private void playImpactAnimation() {
        animState.setAnimation(TRACK_IMPACT, "impact", false);
        animState.addEmptyAnimation(TRACK_IMPACT, 0f, 0f);
    }
}
