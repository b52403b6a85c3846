/*
 * Manages a secret box entity. When the box is added, the controller builds left and right jet
 * particle entities attached to its bones, starts its looping animations and hides the hero. When
 * the game state changes to PLAY, destroyBox lets the jets finish, detaches the box's joint, plays
 * the break animation, spawns dust, shakes the camera, plays a sound and shows the hero again. The
 * box entity itself is removed later, when its animation fires the destroyed event. Only one box
 * reference is held, so a newly added box replaces the previous one.
 */
package com.soldatix.magnetter.screens.game.controllers;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.events.data.HeroVisibilityInfo;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.BoneJointComponent;
import com.soldatix.magnetter.screens.game.components.BoundDeletionComponent;
import com.soldatix.magnetter.screens.game.components.SecretBoxComponent;
import com.soldatix.magnetter.screens.game.components.SimpleJointComponent;
import com.soldatix.magnetter.screens.game.events.CameraShakeInfo;
import com.soldatix.magnetter.screens.game.events.GameStateChangedInfo;
import com.soldatix.magnetter.screens.game.gamestate.StateManager;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class SecretBoxController extends BaseController implements EntityListener, EventHandler {
    private static final ComponentMapper<SecretBoxComponent> MAPPER = ComponentMapper.getFor(SecretBoxComponent.class);
    /**
     * Animation track indices. Destruction replaces the general track and clears the other two.
     */
    private static final int TRACK_GENERAL = 0;
    private static final int TRACK_STRETCHING = 1;
    private static final int TRACK_JET_GLOW = 2;

    /**
     * The most recently added box, or null before any is added and after one is removed.
     * destroyBox does nothing while it is null.
     */
    private Entity secretBox;

    public SecretBoxController(GameContext ctx) {
        super(ctx);
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);

        engine.addEntityListener(Family.all(SecretBoxComponent.class).get(), this);

        ctx.getEvents().addHandler(this, GameStateChangedInfo.class);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);

        engine.removeEntityListener(this);

        ctx.getEvents().removeHandler(this);
    }

    @Override
    public void entityAdded(Entity entity) {
        secretBox = entity;

        initJetParticles(entity);

        AnimationState animState = Mappers.SKELETON_ANIM.get(entity).animState;
        animState.setAnimation(TRACK_GENERAL, "flying", true);
        animState.setAnimation(TRACK_STRETCHING, "stretching", true);
        animState.setAnimation(TRACK_JET_GLOW, "jet_glow", true);

        // The hero stays hidden while the box is present and is shown again in destroyBox.
        HeroVisibilityInfo.dispatch(ctx, false);
    }

    @Override
    public void entityRemoved(Entity entity) {
        // Clears the reference for any removed box entity, not just the one currently held.
        secretBox = null;
    }

    @Override
    public void handle(EventInfo eventInfo, EventParams params) {
        if (eventInfo instanceof GameStateChangedInfo) {
            GameStateChangedInfo info = (GameStateChangedInfo) eventInfo;
            // Only a change to PLAY breaks the box. Other states leave it flying.
            if (info.newState == StateManager.State.PLAY) {
                destroyBox();
            }
        }
    }

    private void initJetParticles(Entity entity) {
        SecretBoxComponent sbc = MAPPER.get(entity);

        // Left particles
        Entity jetL = new Entity();
        DrawableUtils.initParticles(ctx, jetL, "jet_flame_secret_box");
        // The jets take the box's draw order minus one.
        DrawableUtils.setOrder(jetL, Mappers.DRAW_ORDER.get(entity).order - 1);

        // Ties the left jet to the box's jet_source_l bone, with inheritRotation turned on.
        BoneJointComponent jetBoneJoint = ctx.createComponent(BoneJointComponent.class).init(entity, "jet_source_l");
        jetBoneJoint.inheritRotation = true;
        jetL.add(jetBoneJoint);
        jetL.add(ctx.createComponent(BoundDeletionComponent.class).init(entity));

        // The jets are set to half scale.
        Mappers.SPATIAL.get(jetL).setScale(0.5f);

        ctx.getEngine().addEntity(jetL);
        // Stored on the box component so destroyBox can reach both jets later.
        sbc.leftJetParticles = jetL;

        // Right particles
        Entity jetR = new Entity();
        DrawableUtils.initParticles(ctx, jetR, "jet_flame_secret_box");
        DrawableUtils.setOrder(jetR, Mappers.DRAW_ORDER.get(entity).order - 1);

        // Reuses the local variable for a new component on the right jet_source_r bone.
        jetBoneJoint = ctx.createComponent(BoneJointComponent.class).init(entity, "jet_source_r");
        jetBoneJoint.inheritRotation = true;
        jetR.add(jetBoneJoint);
        jetR.add(ctx.createComponent(BoundDeletionComponent.class).init(entity));

        Mappers.SPATIAL.get(jetR).setScale(0.5f);

        ctx.getEngine().addEntity(jetR);
        sbc.rightJetParticles = jetR;
    }

    private void destroyBox() {
        if (secretBox == null) return;

        // Let jet particles finish
        SecretBoxComponent sbc = MAPPER.get(secretBox);
        // Lets each jet effect play out its current particles instead of cutting them off.
        Mappers.PARTICLE_EFFECT.get(sbc.leftJetParticles).effect.allowCompletion();
        Mappers.PARTICLE_EFFECT.get(sbc.rightJetParticles).effect.allowCompletion();

        // Detach the secret box joint
        secretBox.remove(SimpleJointComponent.class);

        // Play destruction animation
        AnimationState animState = Mappers.SKELETON_ANIM.get(secretBox).animState;
        animState.setAnimation(TRACK_GENERAL, "break", false);
        // Clears the stretching and glow tracks, so only the break animation plays.
        animState.clearTrack(TRACK_STRETCHING);
        animState.clearTrack(TRACK_JET_GLOW);
        // A fresh listener is added on each destruction. It removes the box when the break
        // animation signals destroyed.
        animState.addListener(new DestroyAnimationListener(ctx, secretBox));

        // Create dust particles
        PooledEngine engine = ctx.getEngine();
        Entity dust = engine.createEntity();
        DrawableUtils.initParticles(ctx, dust, "dust_secret_box");
        // The dust is placed one draw-order step relative to the box and at the box's position,
        // and it is removed once its particles complete.
        DrawableUtils.setOrderRelative(dust, secretBox, 1);
        DrawableUtils.setPosition(dust, secretBox);
        DrawableUtils.removeParticlesOnCompletion(dust);
        engine.addEntity(dust);

        // Screen shake
        CameraShakeInfo.dispatchAverage(ctx);

        // Sound effect
        ctx.getSounds().playSound("secret_box_break0", 1f);

        // Restores the hero visibility that was turned off in entityAdded.
        HeroVisibilityInfo.dispatch(ctx, true);
    }

    private static class DestroyAnimationListener extends AnimationState.AnimationStateAdapter {
        private final GameContext ctx;
        private final Entity secretBox;

        public DestroyAnimationListener(GameContext ctx, Entity secretBox) {
            this.ctx = ctx;
            this.secretBox = secretBox;
        }

        @Override
        public void event(AnimationState.TrackEntry entry, Event event) {
            if (event.getData().getName().equals("destroyed")) {
                // Removing the box from the engine triggers entityRemoved, which clears the
                // controller's reference.
                ctx.getEngine().removeEntity(secretBox);
            }
        }
    }
}
