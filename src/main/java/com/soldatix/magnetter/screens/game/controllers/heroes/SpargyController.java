/*
 * Animates Spargy and manages feather particles. A permanent feather emitter is attached to the
 * hero, and a one-shot burst is spawned on impact and at dash start. The spellInAction flag is set
 * by dash BEGIN and cleared by SLOW_DOWN. While set, it suppresses the impact animation and lets a
 * detached chest be force-opened when the matching progress bonus is owned.
 */
package com.soldatix.magnetter.screens.game.controllers.heroes;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.BoundDeletionComponent;
import com.soldatix.magnetter.screens.game.components.SimpleJointComponent;
import com.soldatix.magnetter.screens.game.events.ChestDetachedInfo;
import com.soldatix.magnetter.screens.game.events.ForceOpenChestInfo;
import com.soldatix.magnetter.screens.game.events.HeroFaceImpactInfo;
import com.soldatix.magnetter.screens.game.events.spells.DashSpellInfo;

class SpargyController extends HeroController {
    private static final int TRACK_BODY_TILT = 1;
    private static final int TRACK_GENERAL = 2;
    private static final int TRACK_IMPACT = 3;
    private static final int TRACK_BODY_FLY_TURN = 32;

    /**
     * Created in the constructor and tied to the hero with a SimpleJointComponent. setVisibility
     * relies on it existing.
     */
    private final Entity permanentFeathers;

    /**
     * True only between dash BEGIN and SLOW_DOWN. Other dash phases leave it unchanged.
     */
    private boolean spellInAction;

    public SpargyController(GameContext context, Entity hero) {
        super(context, hero);

        context.getEvents().addHandler(this,
                HeroFaceImpactInfo.class,
                DashSpellInfo.class,
                ChestDetachedInfo.class);

        playFlyingAnimation();

        // Creating permanent passive particles
        permanentFeathers = context.getEngine().createEntity();
        DrawableUtils.initParticles(context, permanentFeathers, "spargy_feathers1");
        DrawableUtils.setOrder(permanentFeathers, Mappers.DRAW_ORDER.get(hero).order - 1);
        permanentFeathers.add(new SimpleJointComponent().init(hero));
        permanentFeathers.add(new BoundDeletionComponent().init(hero));
        context.getEngine().addEntity(permanentFeathers);
    }

    @Override
    protected void onFlyTurnStarted(float turnValue) {
        super.onFlyTurnStarted(turnValue);

        // Above 0.2 the body_turn overlay plays once and then clears itself.
        if (turnValue > 0.2f) {
            animState.setAnimation(TRACK_BODY_FLY_TURN, "body_turn", false);
            animState.addEmptyAnimation(TRACK_BODY_FLY_TURN, 0f, 0f);
        }
    }

    @Override
    public void handle(EventInfo info, EventParams params) {
        super.handle(info, params);

        if (info instanceof HeroFaceImpactInfo) {
            playImpactAnimation();
            // Feathers spawn on every impact, even when spellInAction skips the impact animation.
            createFeatherParticles();
        } else if (info instanceof ChestDetachedInfo) {
            handleChestDetach((ChestDetachedInfo) info);
        } else if (info instanceof DashSpellInfo) {
            DashSpellInfo dashInfo = (DashSpellInfo) info;
            switch (dashInfo.phase) {
                case BEGIN:
                    spellInAction = true;
                    playDashInAnimation();
                    createFeatherParticles();
                    App.inst().getSounds().playSound("dash0", 1f);
                    break;

                case SLOW_DOWN:
                    spellInAction = false;
                    playDashOutAnimation();
                    break;
            }
        }
    }

    private void handleChestDetach(ChestDetachedInfo info) {
        // Reacts only when the hero broke the platform. For example, a break during a dash with
        // spargyDashHasChestForce set dispatches ForceOpenChestInfo. The same break after
        // SLOW_DOWN, or without the bonus, does nothing.
        if (!info.isHeroBreakPlatform) return;

        if (spellInAction && ctx.getGameLogic().getProgressBonuses().spargyDashHasChestForce) {
            ForceOpenChestInfo.dispatch(ctx, info.chest);
        }
    }

    @Override
    protected void setVisibility(boolean visible) {
        super.setVisibility(visible);
        Mappers.VISIBILITY.get(permanentFeathers).visible = visible;
    }

    private void playFlyingAnimation() {
        animState.setAnimation(TRACK_GENERAL, "flying", true);
        // The tilt runs on track 1, below the general track, so the flying animations override it
        // wherever they key the same bones.
        animState.setAnimation(TRACK_BODY_TILT, "flying_body_tilt", true);
    }

    private void playImpactAnimation() {
        if (spellInAction) return;

        animState.setAnimation(TRACK_IMPACT, "impact", false);
        animState.addEmptyAnimation(TRACK_IMPACT, 0f, 0f);
    }

    private void playDashInAnimation() {
        // The tilt is removed for the dash so it cannot blend into the dash poses.
        // playDashOutAnimation restores it.
        animState.clearTrack(TRACK_BODY_TILT);
        animState.setAnimation(TRACK_GENERAL, "dash_in", false);
        animState.addAnimation(TRACK_GENERAL, "dash_running", true, 0f);
    }

    private void playDashOutAnimation() {
        animState.setAnimation(TRACK_GENERAL, "dash_out", false);
        // Queued with zero delay, flying starts as soon as dash_out finishes.
        animState.addAnimation(TRACK_GENERAL, "flying", true, 0f);
        animState.setAnimation(TRACK_BODY_TILT, "flying_body_tilt", true);
    }

    private void createFeatherParticles() {
        Entity entity = ctx.getEngine().createEntity();
        DrawableUtils.initParticles(ctx, entity, "spargy_feathers0");
        DrawableUtils.removeParticlesOnCompletion(entity);
        // Draws one step above the hero, the opposite side from the permanent feathers. The
        // particles remove themselves on completion, so each call leaves no lasting entity.
        DrawableUtils.setOrder(entity, Mappers.DRAW_ORDER.get(hero).order + 1);
        entity.add(new BoundDeletionComponent().init(hero));
        entity.add(new SimpleJointComponent().init(hero));
        ctx.getEngine().addEntity(entity);
    }
}
