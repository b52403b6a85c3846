/*
 * Drives the visuals of one hero: a skeleton animated on several Spine tracks, two jet-flame
 * particle entities attached to its bones, and lightning effects for its spell. The constructor
 * subscribes to impact and spell events, builds the jet flames and starts the looping animations.
 * Handle then turns each event into track changes. Once a spell is initialized, the controller
 * also listens to the spell manager for charge changes. All gun animations share one track, so
 * each new gun animation replaces the previous one. Wires, lights, jet and face loops keep running
 * on their own tracks.
 */
package com.soldatix.magnetter.screens.game.controllers.heroes;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.RenderOrder;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.BoneJointComponent;
import com.soldatix.magnetter.screens.game.components.BoundDeletionComponent;
import com.soldatix.magnetter.screens.game.components.InfoComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.render.DrawOrderComponent;
import com.soldatix.magnetter.screens.game.components.render.LayerRefComponent;
import com.soldatix.magnetter.screens.game.components.render.RefTextureHashComponent;
import com.soldatix.magnetter.screens.game.components.render.VisibilityComponent;
import com.soldatix.magnetter.screens.game.components.render.custom.LightningRenderComponent;
import com.soldatix.magnetter.screens.game.components.render.drawables.CustomPoolableRendererComponent;
import com.soldatix.magnetter.screens.game.events.CameraShakeInfo;
import com.soldatix.magnetter.screens.game.events.HeroFaceImpactInfo;
import com.soldatix.magnetter.screens.game.events.SpellInitializedInfo;
import com.soldatix.magnetter.screens.game.events.spells.BurstSpellInfo;
import com.soldatix.magnetter.screens.game.events.spells.LightningSpellHitInfo;
import com.soldatix.magnetter.screens.game.events.spells.LightningSpellInfo;
import com.soldatix.magnetter.screens.game.spells.SpellListener;
import com.soldatix.magnetter.screens.game.spells.SpellManager;
import com.soldatix.magnetter.screens.game.spells.SpellState;
import com.soldatix.magnetter.screens.game.systems.render.custom.LightningRenderer;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;

class Amp23Controller extends HeroController implements SpellListener {

    /**
     * Each animation family has its own track index, so setting one track leaves the others
     * running. Spine applies higher-numbered tracks after lower ones, so the fly-turn track at 32
     * is layered over the body track at 4.
     */
    private static final int TRACK_WIRES = 0;
    private static final int TRACK_LIGHTS = 1;
    private static final int TRACK_JET_CHATTER = 2;
    private static final int TRACK_FACE_FLICKERING = 3;
    private static final int TRACK_BODY = 4;
    private static final int TRACK_GUN_SHAKING = 5;
    private static final int TRACK_GUN_MOVING = 6;
    private static final int TRACK_JET_GLOW = 16;
    private static final int TRACK_BODY_FLY_TURN = 32;

    private static final String BONE_SHOT_SOURCE = "shot_source";

    /**
     * Both flame entities are created once in the constructor and kept, so setVisibility can
     * switch them together with the hero.
     */
    private Entity jetFlameLeft;
    private Entity jetFlameRight;

    public Amp23Controller(GameContext ctx, Entity hero) {
        super(ctx, hero);

        // Subscribing for events
        ctx.getEvents().addHandler(this,
                HeroFaceImpactInfo.class,
                BurstSpellInfo.class,
                SpellInitializedInfo.class,
                LightningSpellHitInfo.class,
                LightningSpellInfo.class);

        // Initializing jet flame stream particles
        initJetParticles();

        // Initialize permanent animations
        AnimationState animState = this.animState;
        // These loops are set once here, and nothing in this class clears or replaces them.
        animState.setAnimation(TRACK_WIRES, "wires", true);
        animState.setAnimation(TRACK_LIGHTS, "lights", true);
        animState.setAnimation(TRACK_JET_CHATTER, "jet_chatter", true);
        animState.setAnimation(TRACK_FACE_FLICKERING, "face_flickering", true);
        animState.setAnimation(TRACK_JET_GLOW, "jet_glow", true);

        // The body track starts in its looping flight pose, and impacts return to it after
        // playing.
        playFlyingAnimation();
    }

    @Override
    public void dispose() {
        super.dispose();
        // The spell-manager listener is added only when a SpellInitializedInfo arrives. Removing
        // it on dispose stops charge callbacks reaching a disposed controller.
        ctx.getSpellManager().removeListener(this);
    }

    @Override
    protected void setVisibility(boolean visible) {
        super.setVisibility(visible);
        // The flames are separate entities, so they are hidden and shown explicitly along with the
        // hero.
        Mappers.VISIBILITY.get(jetFlameRight).visible = visible;
        Mappers.VISIBILITY.get(jetFlameLeft).visible = visible;
    }

    private void initJetParticles() {
        // Initializing left jet flame
        jetFlameLeft = ctx.createEntity();
        DrawableUtils.initParticles(ctx, jetFlameLeft, "jet_flame_amp23");
        // The flames sit one step below the hero's draw order, while the spark effects use one
        // step above it.
        DrawableUtils.setOrder(jetFlameLeft, Mappers.DRAW_ORDER.get(hero).order - 1);

        // The bone joint makes the flame follow the jet_flame_l bone, including its rotation, as
        // the hero animates.
        BoneJointComponent boneJoint = ctx.createComponent(BoneJointComponent.class).init(hero, "jet_flame_l");
        boneJoint.inheritRotation = true;
        jetFlameLeft.add(boneJoint);
        jetFlameLeft.add(ctx.createComponent(BoundDeletionComponent.class).init(hero));

        // Both flames use half scale, set after initParticles has given the entity its spatial
        // data.
        Mappers.SPATIAL.get(jetFlameLeft).setScale(0.5f);
        ctx.getEngine().addEntity(jetFlameLeft);

        // Initializing right jet flame
        jetFlameRight = ctx.createEntity();
        DrawableUtils.initParticles(ctx, jetFlameRight, "jet_flame_amp23");
        DrawableUtils.setOrder(jetFlameRight, Mappers.DRAW_ORDER.get(hero).order - 1);

        boneJoint = ctx.createComponent(BoneJointComponent.class).init(hero, "jet_flame_r");
        boneJoint.inheritRotation = true;
        jetFlameRight.add(boneJoint);
        jetFlameRight.add(ctx.createComponent(BoundDeletionComponent.class).init(hero));

        Mappers.SPATIAL.get(jetFlameRight).setScale(0.5f);
        ctx.getEngine().addEntity(jetFlameRight);
    }

    @Override
    protected void onFlyTurnStarted(float progress) {
        super.onFlyTurnStarted(progress);
        // Only turns that start past 20% progress play the body turn. A turn at 0.1 adds nothing,
        // while one at 0.5 plays body_turn once. The empty animation queued after it clears the
        // track once the turn ends, so the body track shows through again.
        if (progress > 0.2f) {
            animState.setAnimation(TRACK_BODY_FLY_TURN, "body_turn", false);
            animState.addEmptyAnimation(TRACK_BODY_FLY_TURN, 0f, 0f);
        }
    }

    @Override
    public void spellActivated() {
    }

    @Override
    public void stateChanged(SpellState state) {
    }

    @Override
    public void chargeChanged(int charge, int maxCharge) {
        // The charge animation plays only for partial charges. With maxCharge 3, charges 1 and 2
        // play it, while 0 and 3 do not.
        if (charge > 0 && charge < maxCharge) {
            playChargeGun();
        }
    }

    @Override
    public void handle(EventInfo info, EventParams params) {
        super.handle(info, params);
        if (info instanceof HeroFaceImpactInfo) {
            playImpactAnimation();

        } else if (info instanceof SpellInitializedInfo) {
            SpellManager spellMgr = ctx.getSpellManager();
            // The listener is added here rather than in the constructor, so charge callbacks start
            // only once a spell exists.
            spellMgr.addListener(this);
            // A spell that is already charged at initialization raises the gun at once.
            if (spellMgr.hasSpell() && spellMgr.getSpell().isCharged()) {
                playPreparingGun();
            }

        } else if (info instanceof LightningSpellHitInfo) {
            LightningSpellHitInfo hitInfo = (LightningSpellHitInfo)info;
            // Only the VISUAL phase of a hit draws the lightning and fires the gun; other phases
            // of the same event are ignored here.
            if (hitInfo.phase == LightningSpellHitInfo.Phase.VISUAL) {
                createLightningEffect(hitInfo);
                playFireGun();
            }

        } else if (info instanceof LightningSpellInfo) {
            LightningSpellInfo lightningInfo = (LightningSpellInfo)info;
            // START raises the gun and loops gun_ready on the shaking track. END hides the gun and
            // clears that track so the shaking stops. Any other phase changes nothing.
            switch (lightningInfo.phase) {
                case START:
                    playPreparingGun();
                    animState.setAnimation(TRACK_GUN_SHAKING, "gun_ready", true);
                    break;
                case END:
                    playHidingGun();
                    animState.clearTrack(TRACK_GUN_SHAKING);
                    break;
            }
        }

    }

    private void playFlyingAnimation() {
        animState.setAnimation(TRACK_BODY, "body_flying", true);
    }

    private void playImpactAnimation() {
        animState.setAnimation(TRACK_BODY, "body_impact", false);
        // A zero delay queues body_flying to start when body_impact ends, so an impact always
        // returns to looping flight.
        animState.addAnimation(TRACK_BODY, "body_flying", true, 0);
    }

    private void playFireGun() {
        // All gun animations use TRACK_GUN_MOVING, so firing cuts off any charge, preparing or
        // hiding animation still playing.
        animState.setAnimation(TRACK_GUN_MOVING, "gun_fire", false);
    }

    private void playChargeGun() {
        animState.setAnimation(TRACK_GUN_MOVING, "gun_charge", false);
    }

    private void playPreparingGun() {
        animState.setAnimation(TRACK_GUN_MOVING, "gun_preparing", false);
    }

    private void playHidingGun() {
        animState.setAnimation(TRACK_GUN_MOVING, "gun_hiding", false);
    }

    private void createLightningEffect(LightningSpellHitInfo info) {
        // Creating lightning render entity

        Bone sourceBone = cSkeleton.skeleton.findBone(BONE_SHOT_SOURCE);
        // Without the shot_source bone, the whole effect is skipped: no bolt, sparks, camera shake
        // or sound.
        if (sourceBone == null) {
            Gdx.app.error("Amp23Controller", "Can't find bone " + BONE_SHOT_SOURCE + " to create lightning spell effect.");
            return;
        }

        // The bolt starts at the bone's world position and ends at the target entity's spatial
        // position.
        float srcX = sourceBone.getWorldX();
        float srcY = sourceBone.getWorldY();

        SpatialComponent cTargetSpatial = Mappers.SPATIAL.get(info.target);
        float dstX = cTargetSpatial.x;
        float dstY = cTargetSpatial.y;

        PooledEngine engine = ctx.getEngine();
        // The bolt is built from engine-pooled components. The render component holds both
        // endpoints, the custom renderer component names LightningRenderer, and the draw order
        // places it among the top effects.
        engine.addEntity(ctx.createEntity()
                .add(engine.createComponent(LightningRenderComponent.class).init(srcX, srcY, dstX, dstY))
                .add(engine.createComponent(CustomPoolableRendererComponent.class).init(LightningRenderer.class))
                .add(engine.createComponent(InfoComponent.class).init("Lightning effect component"))
                .add(engine.createComponent(DrawOrderComponent.class).init(RenderOrder.TOP_EFFECTS))
                .add(engine.createComponent(VisibilityComponent.class).init())
                .add(engine.createComponent(RefTextureHashComponent.class).init())
                .add(engine.createComponent(LayerRefComponent.class).init(EntityUtils.obtainGeneralLayer(ctx))));

        // Creating particles near cannon head
        Entity particleEffectFrom = ctx.createEntity();
        // The source sparks are removed when their particles finish, drawn one step above the
        // hero, and joined to the shot_source bone so they follow the cannon.
        DrawableUtils.initParticles(ctx, particleEffectFrom, "amp23_sparks0");
        DrawableUtils.removeParticlesOnCompletion(particleEffectFrom);
        DrawableUtils.setOrder(particleEffectFrom, Mappers.DRAW_ORDER.get(hero).order + 1);

        BoneJointComponent boneJoint = ctx.createComponent(BoneJointComponent.class).init(hero, BONE_SHOT_SOURCE);
        particleEffectFrom.add(boneJoint);
        ctx.getEngine().addEntity(particleEffectFrom);

        // Creating particles near target
        Entity particleEffectTo = ctx.createEntity();
        DrawableUtils.initParticles(ctx, particleEffectTo, "amp23_sparks0");
        DrawableUtils.removeParticlesOnCompletion(particleEffectTo);
        DrawableUtils.setOrder(particleEffectTo, Mappers.DRAW_ORDER.get(hero).order + 1);

        // The target sparks get a fixed position instead of a bone joint, so they stay where the
        // target stood at the moment of the hit.
        Mappers.SPATIAL.get(particleEffectTo).setPosition(dstX, dstY);
        ctx.getEngine().addEntity(particleEffectTo);

        // Little camera shake
        CameraShakeInfo.dispatchLow(ctx);

        // Electric sound
        ctx.getSounds().playSound(MathUtils.randomBoolean() ? "electric_surge0" : "electric_surge1");
    }

}
