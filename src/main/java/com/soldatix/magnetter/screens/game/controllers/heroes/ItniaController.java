/*
 * Layers Itnia's Spine animations and effect entities on top of HeroController. The constructor
 * registers for four event types, starts the looping idle tracks and spawns a jet-flame particle
 * entity that follows a bone of the hero. Events reach handle only after the base class has
 * processed them, and they are routed to impact, guitar-spell or rock-wave reactions. Each
 * reaction writes to its own track, so overlays play on top of the flying loop without cutting it.
 */
package com.soldatix.magnetter.screens.game.controllers.heroes;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.RenderOrder;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.BoneJointComponent;
import com.soldatix.magnetter.screens.game.components.BoundDeletionComponent;
import com.soldatix.magnetter.screens.game.events.CameraShakeInfo;
import com.soldatix.magnetter.screens.game.events.EntityLifecycleActionInfo;
import com.soldatix.magnetter.screens.game.events.GameStateChangedInfo;
import com.soldatix.magnetter.screens.game.events.HeroFaceImpactInfo;
import com.soldatix.magnetter.screens.game.events.ItniaRockWaveInfo;
import com.soldatix.magnetter.screens.game.events.spells.MusifySpellInfo;
import com.esotericsoftware.spine.AnimationState;

class ItniaController extends HeroController {
    /**
     * Spine applies higher-numbered tracks after lower ones, so a higher track wins on any bone
     * both animate. Giving each layer its own index lets setAnimation on one layer leave the
     * others running.
     */
    private static final int TRACK_GENERAL = 1;
    private static final int TRACK_EYES_BLINKING = 2;
    private static final int TRACK_HAIR_SWING0 = 3;
    private static final int TRACK_HAIR_SWING1 = 4;
    private static final int TRACK_PENDANT_SWAY = 5;
    private static final int TRACK_IMPACT = 6;
    private static final int TRACK_GUITAR_ENDING = 7;
    private static final int TRACK_GUITAR = 8;
    private static final int TRACK_BODY_FLY_TURN = 10;

    /**
     * Created once in the constructor and never reassigned. setVisibility reads its VISIBILITY
     * component, so it must exist before the first visibility change.
     */
    private Entity jetFlame;

    public ItniaController(GameContext context, Entity hero) {
        super(context, hero);

        // From here on, events of these four types arrive through handle.
        context.getEvents().addHandler(this,
                HeroFaceImpactInfo.class,
                GameStateChangedInfo.class,
                MusifySpellInfo.class,
                ItniaRockWaveInfo.class);

        playFlyingAnimation();
        animState.setAnimation(TRACK_EYES_BLINKING, "eyes_blinking", true);
        animState.setAnimation(TRACK_HAIR_SWING0, "hair_swing0", true);
        animState.setAnimation(TRACK_HAIR_SWING1, "hair_swing1", true);
        // Track 20 sits above every named track, so the jet glow is applied last.
        animState.setAnimation(20, "jet_glow", true);

        initJetParticles();
    }

    private void initJetParticles() {
        jetFlame = new Entity();
        DrawableUtils.initParticles(ctx, jetFlame, "jet_flame_itnia");
        // One step below the hero's draw order, the same offset the other controllers use for
        // their jet flames.
        DrawableUtils.setOrder(jetFlame, Mappers.DRAW_ORDER.get(hero).order - 1);
        // Binds the flame to the hero's "jet_particles" bone. With inheritRotation set, it also
        // takes on the bone's rotation, not just its position.
        BoneJointComponent component = ctx.createComponent(BoneJointComponent.class).init(hero, "jet_particles");
        component.inheritRotation = true;
        jetFlame.add(component);
        // Carries a BoundDeletionComponent pointing at the hero, as the attached effects in the
        // sibling controllers do.
        jetFlame.add(ctx.createComponent(BoundDeletionComponent.class).init(hero));
        Mappers.SPATIAL.get(jetFlame).setScale(0.5f);

        ctx.getEngine().addEntity(jetFlame);
    }

    @Override
    protected void setVisibility(boolean visible) {
        super.setVisibility(visible);
        // Keeps the flame's visibility in step with the hero, so a hidden hero leaves no floating
        // jet.
        Mappers.VISIBILITY.get(jetFlame).visible = visible;
    }

    @Override
    protected void onFlyTurnStarted(float turnValue) {
        super.onFlyTurnStarted(turnValue);

        // Only a strong turn triggers the overlay. A turnValue of 0.1 gets just the base handling,
        // while 0.5 plays body_turn once. The queued empty animation, with zero mix and zero
        // delay, then empties the track when body_turn ends, handing the pose back to the lower
        // tracks.
        if (turnValue > 0.2f) {
            animState.setAnimation(TRACK_BODY_FLY_TURN, "body_turn", false);
            animState.addEmptyAnimation(TRACK_BODY_FLY_TURN, 0f, 0f);
        }
    }

    //----------------------------------------------------------------------------------------------
    // Event handling
    //----------------------------------------------------------------------------------------------

    @Override
    public void handle(EventInfo info, EventParams params) {
        // The base class reacts first, and the hero-specific overlays follow.
        super.handle(info, params);

        if (info instanceof HeroFaceImpactInfo) {
            playImpactAnimation();

        } else if (info instanceof GameStateChangedInfo) {
            final GameStateChangedInfo gameStateInfo = (GameStateChangedInfo) info;
        } else if (info instanceof MusifySpellInfo) {
            handleSpellEvent((MusifySpellInfo) info);

        } else if (info instanceof ItniaRockWaveInfo) {
            makeRockWave();
        }
    }

    /**
     * Spawns a one-shot skeleton effect at the hero's position on the top-effects layer, plus a
     * sound, a camera shake and an explosion. The animation is started from a callback registered
     * before addEntity, so it finds the SKELETON_ANIM component ready.
     */
    private void makeRockWave() {
        final PooledEngine engine = ctx.getEngine();
        final Entity rockWave = engine.createEntity();
        DrawableUtils.initSkeleton(ctx, rockWave, "itnia_rock_wave");
        DrawableUtils.prepareSkelAnim(ctx, rockWave);
        DrawableUtils.setOrder(rockWave, RenderOrder.TOP_EFFECTS);
        DrawableUtils.setPosition(rockWave, hero);

        DrawableUtils.prepareSkelAnim(ctx, rockWave);

        EntityLifecycleActionInfo.onAdded(ctx, rockWave, new Runnable() {
            @Override
            public void run() {
                AnimationState animState = Mappers.SKELETON_ANIM.get(rockWave).animState;
                animState.setAnimation(0, "animation", false);
                animState.addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        // The animation does not loop, so complete fires once at its end. The
                        // listener unregisters itself and removes the effect entity.
                        animState.removeListener(this);
                        engine.removeEntity(rockWave);
                    }
                });
            }
        });
        engine.addEntity(rockWave);

        ctx.getSounds().playSound("rock_wave0", 1f);
        CameraShakeInfo.dispatchAverage(ctx);

        // And add an explosion
        ctx.getUtils().explosionUtil.makeExplosion(cSpatial.x, cSpatial.y, 4f);
    }

    /**
     * BEGIN plays guitar_appear and queues the looping guitar_playing after it. FADING adds a
     * looping guitar_ending on the lower track 7. END replaces the guitar track with
     * guitar_disappear and clears the ending track. Any other phase is ignored.
     */
    private void handleSpellEvent(MusifySpellInfo info) {
        switch (info.phase) {
            case BEGIN:
                animState.setAnimation(TRACK_GUITAR, "guitar_appear", false);
                animState.addAnimation(TRACK_GUITAR, "guitar_playing", true, 0.00f);
                ctx.getSounds().playSound("guitar_plug", 0.95f);
                break;
            case FADING:
                animState.setAnimation(TRACK_GUITAR_ENDING, "guitar_ending", true);
                break;
            case END:
                animState.setAnimation(TRACK_GUITAR, "guitar_disappear", false);
                animState.clearTrack(TRACK_GUITAR_ENDING);
                break;
        }
    }

    private void playFlyingAnimation() {
        animState.setAnimation(TRACK_GENERAL, "flying", true);
    }

    private void playImpactAnimation() {
        animState.setAnimation(TRACK_IMPACT, "impact", false);
        animState.addEmptyAnimation(TRACK_IMPACT, 0f, 0f);
    }
}
