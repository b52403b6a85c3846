/*
 * Attaches a StaticCannonBehavior and an AnimationController to each StaticCannonComponent entity
 * and ticks the behaviors every frame. Animation events start or stop the 'shooting' animation.
 * When its 'projectile_out' Spine event fires, a pending shoot listener is called once at the
 * muzzle bone, and a shot particle and sound are produced. Destruction events and LOGIC-phase
 * lightning hits break the behavior, spawn dust and fade the cannon. entityRemoved drops both
 * per-entity objects and unhooks the animation listener.
 */
package com.soldatix.magnetter.screens.game.controllers;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.ArrayMap;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.ashley.EntityEventHandler;
import com.soldatix.common.eventmanager.ashley.EntityEventParams;
import com.soldatix.magnetter.common.behavior.BehaviorCollection;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.CommonActions;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.traps.StaticCannonBehavior;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.objects.StaticCannonComponent;
import com.soldatix.magnetter.screens.game.entities.VisualEffects;
import com.soldatix.magnetter.screens.game.events.StaticCannonAnimationInfo;
import com.soldatix.magnetter.screens.game.events.StaticCannonDestroyedInfo;
import com.soldatix.magnetter.screens.game.events.spells.LightningSpellHitInfo;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;

public class StaticCannonController extends BaseController implements EntityListener, EntityEventHandler {

    private final static Family family = Family.all(
            StaticCannonComponent.class
    ).get();

    private final BehaviorCollection<StaticCannonBehavior> behaviors = new BehaviorCollection<>();
    /**
     * Maps each cannon entity to its AnimationController, starting with capacity 16.
     */
    private final ArrayMap<Entity, AnimationController> animCtrlMap = new ArrayMap<>(16);

    public StaticCannonController(GameContext ctx) {
        super(ctx);
        setProcessing(true);
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        engine.addEntityListener(family, this);

        ctx.getEvents().addHandler(this,
                StaticCannonAnimationInfo.class,
                StaticCannonDestroyedInfo.class,
                LightningSpellHitInfo.class
        );
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);
        engine.removeEntityListener(this);
        ctx.getEvents().removeHandler(this);
    }

    @Override
    public void handle(EventInfo eventInfo, EntityEventParams params) {
        if (eventInfo instanceof StaticCannonAnimationInfo) {
            // The event's entity selects the controller created for that cannon in entityAdded.
            animCtrlMap.get(params.getEntity()).handleAnimation((StaticCannonAnimationInfo)eventInfo);
        }else if (eventInfo instanceof StaticCannonDestroyedInfo) {
            StaticCannonDestroyedInfo info = (StaticCannonDestroyedInfo)eventInfo;
            handleCannonDestruction(info.item, info.isReasonBrokenPlatform);
        }else if (eventInfo instanceof LightningSpellHitInfo) {
            handleLightingSpell((LightningSpellHitInfo)eventInfo);
        }
    }

    private void handleLightingSpell(LightningSpellHitInfo info) {
        // Only the LOGIC phase of a lightning hit acts, and only when the target is a static
        // cannon.
        if(info.phase != LightningSpellHitInfo.Phase.LOGIC) return;

        if (EntityUtils.isStaticCannon(info.target)) {
            handleCannonDestruction(info.target, false);
        }
    }

    private void handleCannonDestruction(Entity cannon, boolean isBrokenPlatform) {
        // The behavior is told whether a broken platform caused the destruction before the dust
        // effect and the fade start.
        StaticCannonBehavior behavior = behaviors.get(cannon);
        behavior.brake(isBrokenPlatform);
        VisualEffects.dustTailShortGameStuff(ctx, cannon);
        CommonActions.fadeAndRemove(ctx, cannon);
    }

    @Override
    public void entityAdded(Entity entity) {
        behaviors.add(entity, new StaticCannonBehavior(entity, ctx));
        animCtrlMap.put(entity, new AnimationController(ctx, entity));
    }

    @Override
    public void entityRemoved(Entity entity) {
        behaviors.remove(entity);
        // removeKey returns the controller, so dispose can detach it from the skeleton's
        // AnimationState.
        animCtrlMap.removeKey(entity).dispose();
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);

        behaviors.update(deltaTime);
    }

    //region inner classes
    private static class AnimationController extends AnimationState.AnimationStateAdapter {
        private final GameContext ctx;
        private final Entity entity;

        private final SpatialComponent cSpacial;
        private final StaticCannonComponent cCannon;
        private final Skeleton skeleton;
        private final Bone boneOutPoint;
        private final AnimationState animState;
        private final boolean flipped;

        private StaticCannonAnimationInfo.Listener listener;

        public AnimationController(GameContext ctx, Entity entity) {
            this.ctx = ctx;
            this.entity = entity;

            cSpacial = Mappers.SPATIAL.get(entity);
            cCannon = Mappers.STATIC_CANNON.get(entity);
            skeleton = Mappers.SKELETON.get(entity).skeleton;
            boneOutPoint = skeleton.findBone("out_point");
            animState = Mappers.SKELETON_ANIM.get(entity).animState;

            // Directions strictly between 90 and 270 degrees point leftward. Example: direction
            // 135 mirrors the base to scaleX -1 and sets the gun bone to 180 - 135 = 45, which the
            // mirrored base shows as 135.
            flipped = cCannon.direction > 90 && cCannon.direction < 270;

            skeleton.findBone("base").setScaleX(flipped ? -1 : 1);
            skeleton.findBone("gun_direction").setRotation(flipped ? (180 - cCannon.direction) : cCannon.direction);
            // A cannon not standing on ground has its saddle turned -90 degrees.
            skeleton.findBone("saddle_direction").setRotation(cCannon.standOnGround ? 0 : -90);

            animState.addListener(this);
        }

        public void dispose() {
            animState.removeListener(this);
        }

        public void handleAnimation(StaticCannonAnimationInfo info) {
            // STOP clears track 0 and resets the slots to setup pose. Any other action stores the
            // listener and plays 'shooting' once on track 0.
            if (info.action == StaticCannonAnimationInfo.Action.STOP) {
                animState.clearTrack(0);
                skeleton.setSlotsToSetupPose();
            }else {
                // A newer shoot request replaces a pending listener that has not fired yet.
                this.listener = info.listener;
                animState.setAnimation(0, "shooting", false);
            }
        }

        @Override
        public void event(AnimationState.TrackEntry entry, Event event) {
            String eventName = event.getData().getName();
            switch (eventName) {
                case "projectile_out":
                    float boneX = boneOutPoint.getWorldX();
                    float boneY = boneOutPoint.getWorldY();
                    // The listener is cleared after firing, so a later 'projectile_out' without a
                    // new request fires nothing, though the effect and sound still play.
                    if (listener != null) {
                        listener.shoot(boneX, boneY);
                        listener = null;
                    }
                    createShotEffect(boneX, boneY);
                    break;
            }
        }

        private void createShotEffect(float pointX, float pointY) {
            float dir = cCannon.direction;

            PooledEngine engine = ctx.getEngine();
            Entity effect = engine.createEntity();
            DrawableUtils.initParticles(ctx, effect, "cannon_shot");
            DrawableUtils.removeParticlesOnCompletion(effect);
            DrawableUtils.setOrderRelative(effect, this.entity, 1); // Put before Skeleton
            // The direction is stored in degrees, but the spatial rotation takes radians.
            Mappers.SPATIAL.get(effect).setPosition(pointX, pointY).setRotation(dir * MathUtils.degRad);
            // Leftward shots use the same 90 to 270 degree rule as the skeleton and mirror the
            // effect on y.
            if (dir > 90 && dir < 270) {
                Mappers.FLIP.get(effect).y = true;
            }
            engine.addEntity(effect);

            // The shot sound is played with the cannon entity passed as its source.
            ctx.getSounds().playSound("static_cannon_shot0", 1f, this.entity);
        }
    }
    //endregion
}
