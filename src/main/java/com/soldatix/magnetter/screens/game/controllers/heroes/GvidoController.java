/*
 * Drives the gvido hero's animations and ties a bomb graphic to its spell. The controller
 * registers for face impacts and for the spell-initialised event. Only when that event arrives
 * does it subscribe to the spell manager as a SpellListener, and dispose unsubscribes it. From
 * then on, a spell reaching READY shows the bomb, and activation hides it and plays an explosion.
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
import com.soldatix.magnetter.screens.game.events.SpellInitializedInfo;
import com.soldatix.magnetter.screens.game.spells.SpellListener;
import com.soldatix.magnetter.screens.game.spells.SpellState;

class GvidoController extends HeroController implements SpellListener {

    /**
     * Spine track indices. Higher tracks are applied over lower ones, so the jet glow on track 16
     * and the turn on track 32 layer over the body tracks.
     */
    private static final int TRACK_GENERAL = 0;
    private static final int TRACK_IMPACT = 1;
    private static final int TRACK_EYES_BLINKING = 2;
    private static final int TRACK_BOMB = 3;
    private static final int TRACK_JET_GLOW = 16;
    private static final int TRACK_BODY_FLY_TURN = 32;

    private Entity jetFlame;

    public GvidoController(GameContext ctx, Entity hero) {
        super(ctx, hero);

        ctx.getEvents().addHandler(this,
                HeroFaceImpactInfo.class,
                SpellInitializedInfo.class);

        initJetParticles();

        animState.setAnimation(TRACK_EYES_BLINKING, "eyes_blinking", true);
        animState.setAnimation(TRACK_JET_GLOW, "jet_glow", true);

        playFlyingAnimation();
    }

    @Override
    public void dispose() {
        super.dispose();
        // This removes the spell listener added on SpellInitializedInfo, so the spell manager no
        // longer calls back into a disposed controller.
        ctx.getSpellManager().removeListener(this);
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

    @Override
    protected void setVisibility(boolean visible) {
        super.setVisibility(visible);
        // The flame is its own entity, so its visibility is switched together with the hero's.
        Mappers.VISIBILITY.get(jetFlame).visible = visible;
    }

    @Override
    protected void onFlyTurnStarted(float elapsed) {
        super.onFlyTurnStarted(elapsed);
        // A turn within 0.2 of the previous turn's start skips the body_turn replay.
        if (elapsed > 0.2f) {
            animState.setAnimation(TRACK_BODY_FLY_TURN, "body_turn", false);
            animState.addEmptyAnimation(TRACK_BODY_FLY_TURN, 0f, 0f);
        }
    }

    @Override
    public void handle(EventInfo eventInfo, EventParams eventParams) {
        super.handle(eventInfo, eventParams);

        if (eventInfo instanceof SpellInitializedInfo) {
            // Spell callbacks start only from this event, not from the constructor.
            ctx.getSpellManager().addListener(this);
        } else if (eventInfo instanceof HeroFaceImpactInfo) {
            playImpactAnimation();
        }
    }

    @Override
    public void stateChanged(SpellState state) {
        // Any other state leaves the bomb track unchanged.
        if (state == SpellState.READY) {
            playBombAppearAnim();
        }
    }

    @Override
    public void chargeChanged(int charge, int maxCharge) {
        //Do nothing
    }

    @Override
    public void spellActivated() {
        // The bomb leaves with its disappear animation, paired with the explosion sound.
        playBombDisappearAnim();
        ctx.getSounds().playSound("explosion0");
    }

    private void playFlyingAnimation() {
        animState.setAnimation(TRACK_GENERAL, "flying", true);
    }

    private void playImpactAnimation() {
        animState.setAnimation(TRACK_IMPACT, "impact", false);
    }

    private void playBombAppearAnim() {
        animState.setAnimation(TRACK_BOMB, "bomb_appear", false);
    }

    private void playBombDisappearAnim() {
        animState.setAnimation(TRACK_BOMB, "bomb_disappear", false);
    }
}
