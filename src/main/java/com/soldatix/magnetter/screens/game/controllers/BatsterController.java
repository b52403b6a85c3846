/*
 * Runs every batster entity through a BatsterNode state machine: it hangs, takes off when the hero
 * comes near, follows above the hero for a timed flight, then dives. The controller listens for
 * entities with a BatsterComponent, creates and wires a node for each one, and ticks all nodes
 * every frame. Nodes report back through three signals, which the controller turns into platform
 * detachment or destruction. Hero hits, destruction events and lightning hits on batsters arrive
 * through the event manager. Apart from a hit that triggers a custom interaction, each of these
 * plays the hit sound, spawns a tinted splash and calls destroy, which frees the physics fixtures
 * and removes the entity.
 */
package com.soldatix.magnetter.screens.game.controllers;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.signals.Signal;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.CommonUtils;
import com.soldatix.common.Timer;
import com.soldatix.common.ashley.EntityNode;
import com.soldatix.common.ashley.EntityNodeManager;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.ashley.EntityEventHandler;
import com.soldatix.common.eventmanager.ashley.EntityEventParams;
import com.soldatix.common.particleeffect.ParticleEffectExt;
import com.soldatix.common.particleeffect.ParticleUtils;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.RenderOrder;
import com.soldatix.magnetter.screens.game.Sounds;
import com.soldatix.magnetter.screens.game.common.CollisionType;
import com.soldatix.magnetter.screens.game.common.batster.BatsterEffectResolver;
import com.soldatix.magnetter.screens.game.common.batster.BatsterType;
import com.soldatix.magnetter.screens.game.common.box2d.Box2dUtil;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.PlatformItemsComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.TriggerComponent;
import com.soldatix.magnetter.screens.game.components.objects.BatsterComponent;
import com.soldatix.magnetter.screens.game.components.render.drawables.SkeletonComponent;
import com.soldatix.magnetter.screens.game.components.render.drawables.skeleton.SkelAnimStateComponent;
import com.soldatix.magnetter.screens.game.events.BatsterCustomInteractionEvent;
import com.soldatix.magnetter.screens.game.events.BatsterDestroyRewardEvent;
import com.soldatix.magnetter.screens.game.events.BatsterDestructionEvent;
import com.soldatix.magnetter.screens.game.events.BatsterHeroHitEvent;
import com.soldatix.magnetter.screens.game.events.CameraShakeInfo;
import com.soldatix.magnetter.screens.game.events.HeroFaceImpactInfo;
import com.soldatix.magnetter.screens.game.events.spells.LightningSpellHitInfo;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;

public class BatsterController extends BaseController implements EntityListener, EntityEventHandler {
    private static final String LOG_TAG = "BatsterController";
    /**
     * Only entities that carry a BatsterComponent are reported to entityAdded and entityRemoved.
     */
    private static final Family family = Family.all(BatsterComponent.class).get();

    /**
     * Holds one node per live batster entity, created in entityAdded and dropped in entityRemoved;
     * update walks this list every frame.
     */
    private final EntityNodeManager<BatsterNode> nodes;

    public BatsterController(GameContext ctx) {
        super(ctx);
        // BaseController leaves processing off, but batsters need update each frame to drive their
        // state machines and flying timers.
        setProcessing(true);
        nodes = new EntityNodeManager<>(BatsterNode.class);
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        // The listener uses the same family as the node manager, so nodes are created and dropped
        // as batster entities enter and leave the engine.
        engine.addEntityListener(family, this);
        ctx.getEvents().addHandler(this,
                BatsterHeroHitEvent.class,
                BatsterDestructionEvent.class,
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
    public void entityAdded(Entity entity) {
        BatsterNode node = nodes.create(entity);
        node.initialize(ctx);
        // Each signal passes the node itself, so data.getEntity() is the batster skeleton entity.
        // Listeners are cleared in BatsterNode.reset, so each node is wired fresh here.
        node.onStartFlying.add((signal, data)->{
            tryDetachFromPlatform(data.getEntity());
        });
        node.onDivingComplete.add((signal, data)->{
            destroy(data.getEntity());
        });
        node.onInstantDestroy.add((signal, data)->{
            destroy(data.getEntity());
        });
        // A zero-time update runs the hanging trigger check at once, so a hero already in range
        // starts the take-off on the frame the batster appears.
        node.update(0f);
    }

    @Override
    public void entityRemoved(Entity entity) {
        // Drops the node so update stops ticking it; destroy reaches this through
        // engine.removeEntity.
        nodes.remove(entity);
    }

    @Override
    public void handle(EventInfo event, EntityEventParams params) {
        if (event instanceof BatsterHeroHitEvent) {
            handleHeroCollision(((BatsterHeroHitEvent)event).collisionEntity);

        }else if (event instanceof BatsterDestructionEvent) {
            handleDestructionEvent((BatsterDestructionEvent) event);

        }else if (event instanceof LightningSpellHitInfo){
            handleLightningSpellHit((LightningSpellHitInfo) event);
        }
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);
        Array<BatsterNode> all = nodes.getAll();
        for (int i = 0; i < all.size; i++) {
            all.get(i).update(deltaTime);
        }
    }

    private void handleHeroCollision(Entity collisionEntity){
        TriggerComponent trigger = Mappers.TRIGGER.get(collisionEntity);
        // A collision entity can be triggered only once; a second hero hit on the same one throws
        // rather than applying the effect twice.
        if (trigger.isTriggered()) throw new IllegalStateException("Batster has been already triggered");
        trigger.triggered();

        // The hit is reported on the physics collision entity; its skeleton-bound component leads
        // back to the batster skeleton entity that owns the node and the BatsterComponent.
        Entity batsterEntity = Mappers.SKEL_BOUND_PHYSICS.get(collisionEntity).skelEntity;
        BatsterNode batster = nodes.get(batsterEntity);

        // Check if there's a custom interaction.
        if (Mappers.BATSTER_CUSTOM_INTERACTION.has(ctx.getHero())) {
            // When the hero carries a custom-interaction component, handling is handed off
            // completely: this path applies no effect or reward, plays no sound, spawns no splash
            // and does not call destroy.
            BatsterCustomInteractionEvent.dispatch(batsterEntity, ctx);
            return;
        }

        // An immortal hero is spared the batster's effect and earns the destruction reward
        // instead.
        if (EntityUtils.isHeroImmortal(ctx.getHero())) {
            dispatchDestructionReward(batster.cBatster);
        } else {
            applyEffectToHero(batster.cBatster);
        }

        CameraShakeInfo.dispatchLow(ctx);
        HeroFaceImpactInfo.dispatch(ctx);
        ctx.getSounds().playSound("spider_hit0");
        createSplashEffect(batsterEntity, collisionEntity);

        // Destroy runs last because createSplashEffect above still reads the BatsterComponent and
        // the collision entity.
        destroy(batsterEntity);
    }

    private void handleDestructionEvent(BatsterDestructionEvent event) {
        BatsterComponent cBatster = Mappers.BATSTER.get(event.skelEntity);

        // shouldReward lets the sender destroy a batster without granting a reward.
        if (event.shouldReward) {
            dispatchDestructionReward(cBatster);
        }
        ctx.getSounds().playSound("spider_hit0");
        createSplashEffect(event.skelEntity, cBatster.getCollisionEntity());

        destroy(event.skelEntity);
    }

    private void handleLightningSpellHit(LightningSpellHitInfo eventInfo) {
        // Only the LOGIC phase of a lightning hit is handled; every other phase of the same hit is
        // ignored.
        if (eventInfo.phase != LightningSpellHitInfo.Phase.LOGIC) return;

        // Any entity with a collision component can be a lightning target. Only BATSTER collision
        // entities are mapped back to their skeleton entity and destroyed.
        if (Mappers.COLLISION.get(eventInfo.target).type == CollisionType.BATSTER) {
            Entity batsterEntity = Mappers.SKEL_BOUND_PHYSICS.get(eventInfo.target).skelEntity;
            BatsterComponent cBatster = Mappers.BATSTER.get(batsterEntity);
            dispatchDestructionReward(cBatster);

            ctx.getSounds().playSound("spider_hit0");
            createSplashEffect(batsterEntity, cBatster.getCollisionEntity());

            destroy(batsterEntity);
        }
    }

    private void tryDetachFromPlatform(Entity batsterEntity) {
        BatsterComponent cBatster = Mappers.BATSTER.get(batsterEntity);
        Entity platformEntity = cBatster.getPlatformEntity();
        // A batster that has no platform has nothing to detach from.
        if (platformEntity == null) return;
        cBatster.clearPlatform();
        // Remove batster reference from platform's items list
        PlatformItemsComponent platformItems = Mappers.PLATFORM_ITEMS.get(platformEntity);
        if (platformItems != null) {
            // The identity comparison (true) removes this exact entity reference from the
            // platform's list.
            platformItems.items.removeValue(batsterEntity, true);
        }
    }

    private void destroy(Entity batsterEntity) {
        BatsterComponent cBatster = Mappers.BATSTER.get(batsterEntity);
        // Detaching first keeps the platform's item list from holding an entity that is about to
        // be removed.
        tryDetachFromPlatform(batsterEntity);
        // The physics body belongs to the separate collision entity. Its fixtures are destroyed
        // explicitly, so Box2D reports no further contacts for this batster.
        Box2dUtil.destroyFixtures(Mappers.PHYSICS.get(cBatster.getCollisionEntity()).body);
        // Removing the entity fires entityRemoved, which drops its node.
        ctx.getEngine().removeEntity(batsterEntity);
    }

    private void dispatchDestructionReward(BatsterComponent cBatster) {
        SpatialComponent cSpatialCollider = Mappers.SPATIAL.get(cBatster.getCollisionEntity());
        // The reward is placed at the collision body's position rather than at the skeleton
        // entity's.
        BatsterDestroyRewardEvent.dispatch(cSpatialCollider.x, cSpatialCollider.y, ctx);
    }

    private void applyEffectToHero(BatsterComponent batster) {
        SpatialComponent collisionSpatial = Mappers.SPATIAL.get(batster.getCollisionEntity());
        // The effect depends on the batster type and on where its collision body sits.
        BatsterEffectResolver.applyEffect(ctx, collisionSpatial, batster.getBatsterType());
    }

    private void createSplashEffect(Entity batsterEntity, Entity batsterBodyEntity) {
        BatsterType batsterType = Mappers.BATSTER.get(batsterEntity).getBatsterType();
        // Tints the splash by type: the "light" and "shockwave" emitters get colorMid, and the
        // "dark" emitter gets colorDark.
        Color color0 = batsterType.colorMid;
        Color color1 = batsterType.colorDark;

        PooledEngine engine = ctx.getEngine();
        Entity effectEntity = engine.createEntity();
        DrawableUtils.initParticles(ctx, effectEntity, "spider_explosion0");
        // The splash is placed at the collision body entity, where the hit happened.
        DrawableUtils.setPosition(effectEntity, batsterBodyEntity);
        // An order one step after the batster draws the splash on top of it.
        DrawableUtils.setOrderRelative(effectEntity, batsterEntity, 1);
        // The effect entity removes itself once its particles finish, so nothing here has to clean
        // it up.
        DrawableUtils.removeParticlesOnCompletion(effectEntity);

        ParticleEffectExt particle = Mappers.PARTICLE_EFFECT.get(effectEntity).effect;
        ParticleUtils.colorEmitter(particle, "light", color0);
        ParticleUtils.colorEmitter(particle, "dark", color1);
        ParticleUtils.colorEmitter(particle, "shockwave", color0);

        // The entity is added to the engine only after its particles, position, order and colours
        // are set up.
        engine.addEntity(effectEntity);
    }

    /**
     * Per-entity state machine that runs HANGING, HANGING_TO_FLYING, FLYING, FLYING_TO_DIVING,
     * DIVING, then POST_DIVING. Transitions come from the hero proximity check, Spine animation
     * events, flyingTimer and animation completion.
     */
    public static class BatsterNode extends EntityNode {

        /**
         * The longest time, in seconds, that a flying batster's head may spend below the hero's y
         * before onInstantDestroy fires.
         */
        private final float MAX_FLYING_BELOW_HERO_TIME = 1f;

        /**
         * These are the values stored in behaviorState, which is -1 before initialize and after
         * reset.
         */
        private final int
                STATE_HANGING = 0,
                STATE_HANGING_TO_FLYING = 1,
                STATE_FLYING = 2,
                STATE_FLYING_TO_DIVING = 3,
                STATE_DIVING = 4,
                STATE_POST_DIVING = 5;

        private final int ANIM_TRACK_GENERAL = 0;
        /**
         * Movement-path animations run on their own track, layered over track 0, so they can be
         * cleared or faded out without touching the body animation.
         */
        private final int ANIM_TRACK_MVMNT_PATH = 0 + 10;
        /**
         * Candidate looping paths; one is picked at random each time FLYING is entered. Each gets
         * a 0.5 s mix from movement_initial in initialize.
         */
        private final String[] ANIM_MVMNT_PATH = new String[] {
                "movement_path0"
        };

        private BatsterComponent cBatster;
        private SpatialComponent cSpatial;
        private SkeletonComponent cSkel;
        private SkelAnimStateComponent cSkelAnim;
        private SpatialComponent cHeroSpatial;
        private GameContext ctx;
        private Bone boneBase;
        private Bone boneHead;
        /**
         * The target height above the hero while flying, picked once per batster in initialize
         * from the range 2 to 3.5.
         */
        private float heroFollowOffsetY;

        /**
         * Times the flight; it is started when FLYING is entered and advanced in update.
         */
        private final Timer flyingTimer = new Timer();

        /**
         * Constructor order is accelerationX, accelerationY, speedMax, giving an X acceleration of
         * 15, a Y acceleration of 5 and a speed cap of 15.
         */
        private final PositionInterpolator posInterpolator = new PositionInterpolator(15f, 5f, 15f);

        /** What behavioral state it's in. See STATE_** constants. */
        private int behaviorState = -1;
        /**
         * Adds up only while FLYING with the head below the hero. Only reset sets it back to zero,
         * so separate dips count toward the same one-second limit.
         */
        private float flyingBelowHeroTime = 0f;

        /**
         * onStartFlying fires when FLYING is entered, onDivingComplete when POST_DIVING is
         * reached, and onInstantDestroy once the below-hero limit is hit.
         */
        public final Signal<BatsterNode> onStartFlying = new Signal<>();
        public final Signal<BatsterNode> onDivingComplete = new Signal<>();
        public final Signal<BatsterNode> onInstantDestroy = new Signal<>();

        public void initialize(GameContext ctx) {
            this.ctx = ctx;
            // Needs the node's entity already set (done by nodes.create) and a hero present in the
            // context.
            cBatster = Mappers.BATSTER.get(entity);
            cSpatial = Mappers.SPATIAL.get(entity);
            cSkel = Mappers.SKELETON.get(entity);
            cSkelAnim = Mappers.SKELETON_ANIM.get(entity);
            Entity hero = ctx.getHero();
            cHeroSpatial = Mappers.SPATIAL.get(hero);
            for (String animMvmntPathName : ANIM_MVMNT_PATH) {
                // Blends the one-shot movement_initial into whichever path loop follows it over
                // 0.5 s, instead of cutting.
                cSkelAnim.animState.getData().setMix("movement_initial", animMvmntPathName, 0.5f);
            }

            heroFollowOffsetY = MathUtils.random(2f, 3.5f);
            boneBase = cSkel.skeleton.findBone("base");
            boneHead = cSkel.skeleton.findBone("head");
            // The skin is chosen by the batster type's code. setSlotsToSetupPose then makes the
            // slots show that skin's attachments.
            cSkel.skeleton.setSkin(cBatster.getBatsterType().code);
            cSkel.skeleton.setSlotsToSetupPose();

            // behaviorState is still -1 here, so the same-state guard in changeBehaviorState does
            // not skip this first transition.
            changeBehaviorState(STATE_HANGING);
            // Advancing by a random time of up to 1.5 s starts each batster's idle loop at a
            // different point.
            cSkelAnim.animState.update(MathUtils.random(1.5f));
        }

        @Override
        public void reset() {
            super.reset();
            this.ctx = null;
            this.cBatster = null;
            this.cSpatial = null;
            this.cSkel = null;
            this.cSkelAnim = null;
            this.cHeroSpatial = null;
            this.boneBase = null;
            this.heroFollowOffsetY = 0;
            this.behaviorState = -1;
            this.flyingTimer.reset();
            this.flyingBelowHeroTime = 0f;
            // Removing the listeners stops a reused node from calling back into handlers that were
            // wired for an earlier entity.
            this.onStartFlying.removeAllListeners();
            this.onDivingComplete.removeAllListeners();
            this.onInstantDestroy.removeAllListeners();
        }

        public void update(float deltaTime) {
            // The head position comes from the bone's world transform as of the last skeleton
            // world update.
            final float boneHeadX = boneHead.getWorldX();
            final float boneHeadY = boneHead.getWorldY();
            final float heroCurrX = cHeroSpatial.x;
            final float heroCurrY = cHeroSpatial.y;

            if (behaviorState == STATE_FLYING || behaviorState == STATE_FLYING_TO_DIVING) {
                // For example, with the hero at y 4 and an offset of 3, the target y is 7 and the
                // floor is 4 + 0.9 = 4.9. X steering runs only while the batster is above 4.9.
                final float heroTargY = heroCurrY + heroFollowOffsetY;
                posInterpolator.setTargetPos(heroCurrX, heroTargY);
                // Trying to maintain our height above the hero's head
                float floorOffset = heroFollowOffsetY * 0.3f;
                float floorY = heroCurrY + floorOffset;

                // This also runs in FLYING_TO_DIVING, so the batster keeps following the hero
                // while dive_prep plays.
                posInterpolator.update(floorY, deltaTime);

                cSpatial.x = posInterpolator.getPosCurrX();
                cSpatial.y = posInterpolator.getPosCurrY();

                // Scale root's bone to maintain correct flip orientation.
                boolean flip = (heroCurrX > boneBase.getWorldX());
                // scaleX is 1 when the hero is to the right of the base bone and -1 when the hero
                // is at or left of it.
                boneBase.setScaleX(flip ? 1f : -1f);
            }

            // Check if batster is ready to aggro on hero what is now below it.
            if (behaviorState == STATE_HANGING) {
                // This flag is true when the head is less than 0.5 above the hero's y, or below
                // it. Take-off therefore needs the hero at least 0.5 below the head and within
                // trigger distance. For example, with the head at y 10 and the hero at y 9, the
                // difference is 1, so the flag is false.
                boolean isHeroUnderneathBatster = boneHeadY - heroCurrY < 0.5f;
                float distToHero = Vector2.dst(boneHeadX, boneHeadY, heroCurrX, heroCurrY);
                if (!isHeroUnderneathBatster && distToHero < cBatster.getHeroTriggerMaxDistance()) {
                    changeBehaviorState(STATE_HANGING_TO_FLYING);
                }
            }

            // Check if batster is flying too low.
            if (behaviorState == STATE_FLYING && boneHeadY < heroCurrY) {
                // If hero is out of the action range for certain period of time, then kill batster.
                flyingBelowHeroTime += deltaTime;
                if (flyingBelowHeroTime >= MAX_FLYING_BELOW_HERO_TIME) {
                    // The controller answers by destroying the batster, with no reward and no
                    // splash.
                    onInstantDestroy.dispatch(this);
                }
            }

            // Advanced in every state; it is started only when FLYING is entered.
            flyingTimer.update(deltaTime);
        }

        public void changeBehaviorState(int behaviorState) {
            // Asking for the current state again does nothing, so listeners, sounds and the timer
            // are never set up twice.
            if (this.behaviorState == behaviorState) return;
            this.behaviorState = behaviorState;
            final AnimationState animState = cSkelAnim.animState;

            //Reset to default state
            if (behaviorState == STATE_HANGING){
                // Clearing the movement track leaves only the idle loop playing.
                animState.clearTrack(ANIM_TRACK_MVMNT_PATH);
                animState.setAnimation(ANIM_TRACK_GENERAL, "hanging_loop_idle", true);

            } else if (behaviorState == STATE_HANGING_TO_FLYING) {
                // Plays a random take-off sound, positioned at the collision entity.
                ctx.getSounds().playSound(Sounds.BATSTER_TAKE_OFFS.random(), 1f, cBatster.getCollisionEntity());

                animState.clearTrack(ANIM_TRACK_MVMNT_PATH);
                animState.setAnimation(ANIM_TRACK_GENERAL, "hanging_to_flying", false);
                // Waits for the on_fly_start event inside hanging_to_flying. It removes itself
                // before switching state, so it fires only once and does not stay on the shared
                // AnimationState.
                final AnimationState.AnimationStateListener listener = new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void event(AnimationState.TrackEntry entry, Event event) {
                        if (event.getData().getName().equals("on_fly_start")) {
                            animState.removeListener(this);
                            changeBehaviorState(STATE_FLYING);
                        }
                    }
                };
                animState.addListener(listener);

            } else if (behaviorState == STATE_FLYING) {
                // Set render order to move batster sprite above the hero
                DrawableUtils.setOrderAfterCreation(ctx, entity, RenderOrder.BATSTER_FLYING);

                // movement_initial plays once, then a random path loops after it, blended by the
                // mix set in initialize. flying_loop_bite is queued on track 0 after
                // hanging_to_flying.
                animState.clearTrack(ANIM_TRACK_MVMNT_PATH);
                animState.setAnimation(ANIM_TRACK_MVMNT_PATH, "movement_initial", false);
                animState.addAnimation(ANIM_TRACK_MVMNT_PATH, CommonUtils.random(ANIM_MVMNT_PATH), true, 0f);
                animState.addAnimation(ANIM_TRACK_GENERAL, "flying_loop_bite", true, 0f);

                // Restarts the interpolator at the current position with zero speed. reset also
                // clears the horizontal limits, so they must be set after it.
                posInterpolator.reset(cSpatial.x, cSpatial.y);
                // While flying, X is clamped to the range 1 to 7.
                posInterpolator.setHorizontalLimits(1f, 7f);

                // After getFlyingTime seconds the batster moves on to the dive.
                flyingTimer.start(cBatster.getFlyingTime(), () -> {
                    changeBehaviorState(STATE_FLYING_TO_DIVING);
                });

                // Dispatched last; the controller responds by detaching the batster from its
                // platform.
                onStartFlying.dispatch(this);

            } else if (behaviorState == STATE_FLYING_TO_DIVING) {
                ctx.getSounds().playSound(Sounds.BATSTER_DIVES.random(), 1f, cBatster.getCollisionEntity());

                // Fades the movement path out over 0.5 s instead of cutting it.
                animState.setEmptyAnimation(ANIM_TRACK_MVMNT_PATH, 0.5f);

                animState.setAnimation(ANIM_TRACK_GENERAL, "dive_prep", false);
                // Waits for on_dive_start inside dive_prep, then removes itself and enters DIVING.
                final AnimationState.AnimationStateListener listener = new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void event(AnimationState.TrackEntry entry, Event event) {
                        if (event.getData().getName().equals("on_dive_start")) {
                            animState.removeListener(this);
                            changeBehaviorState(STATE_DIVING);
                        }
                    }
                };
                animState.addListener(listener);

            } else if (behaviorState == STATE_DIVING) {
                animState.clearTrack(ANIM_TRACK_MVMNT_PATH);
                animState.setAnimation(ANIM_TRACK_GENERAL, "dive_s", false);
                final AnimationState.AnimationStateListener listener = new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        // Fires only when the track 0 entry completes with nothing queued after
                        // it, which is the end of dive_s.
                        if (entry.getTrackIndex() == ANIM_TRACK_GENERAL && entry.getNext() == null) {
                            animState.removeListener(this);
                            changeBehaviorState(STATE_POST_DIVING);
                        }
                    }
                };
                animState.addListener(listener);

            } else if (behaviorState == STATE_POST_DIVING) {
                // The controller destroys the batster in response, so no state follows this one.
                onDivingComplete.dispatch(this);
            }
        }

        /**
         * Moves a point toward a target with a separate rule for each axis. X keeps a stored speed
         * that accelerates, is clamped, is damped and is limited, and moves only while the point
         * is above the floor. Y steps toward the target at a fixed rate.
         */
        private static class PositionInterpolator {
            /** Tolerance that defines what distances should be treated as 'zero' */
            private static final float TOLERANCE = 0.02f;
            /** Damping factor for the velocity on either 'zero' or 'transition to zero/positive'. */
            private static final float SPEED_DAMP_FACTOR = 0.9f;

            private static final Vector2 tmpVec2 = new Vector2();

            private final float speedMax;
            private final float accelerationX;
            private final float accelerationY;

            private float speedCurrX = 0f;
            private float speedCurrY = 0f;
            private float posCurrX = 0f;
            private float posCurrY = 0f;

            private float posTargX = 0f;
            private float posTargY = 0f;

            /**
             * Unlimited until setHorizontalLimits is called; reset restores the unlimited range.
             */
            private float posMinX = -Float.MAX_VALUE;
            private float posMaxX = Float.MAX_VALUE;

            public PositionInterpolator(float accelerationX, float accelerationY, float speedMax) {
                this.accelerationX = accelerationX;
                this.accelerationY = accelerationY;
                this.speedMax = speedMax;
            }

            public void reset (float currX, float currY) {
                this.posCurrX = currX;
                this.posCurrY = currY;
                posTargX = currX;
                posTargY = currY;
                speedCurrX = 0f;
                speedCurrY = 0f;

                posMinX = -Float.MAX_VALUE;
                posMaxX = Float.MAX_VALUE;
            }

            public float getPosCurrX() {
                return posCurrX;
            }
            public float getPosCurrY() {
                return posCurrY;
            }

            public void setTargetPos(float x, float y) {
                posTargX = x;
                posTargY = y;
            }

            public void setHorizontalLimits(float min, float max) {
                this.posMinX = min;
                this.posMaxX = max;
            }

            public void update(float floorY, float deltaTime) {
                // At or below floorY, X is frozen while Y keeps moving. A point at the floor
                // therefore climbs back toward the target height before it steers sideways again.
                if (posCurrY > floorY) {
                    float distX = posTargX - posCurrX;
                    float absDistX = Math.abs(distX);

                    // Accelerate along X axis disregarding floor Y.
                    speedCurrX += Math.signum(distX) * accelerationX * deltaTime;
                    // For example, at 15 units/s² and a 0.016 s frame, speed changes by 0.24 per
                    // frame, reaching the cap of 15 after about a second of acceleration in one
                    // direction.
                    speedCurrX = MathUtils.clamp(speedCurrX, -speedMax, speedMax);

                    // Check if velocity exceeded some tolerance limit and tries to change the direction.
                    if (Math.abs(speedCurrX) > TOLERANCE && Math.signum(speedCurrX) * Math.signum(distX) < 0) {
                        // Speed above 0.02 that points away from the target is multiplied by 0.9,
                        // on top of the opposing acceleration. For example, 3 becomes 2.7, which
                        // brakes an overshoot faster.
                        speedCurrX *= SPEED_DAMP_FACTOR;

                    // Check if target position is reached out.
                    } else if (absDistX < TOLERANCE) {
                        // Within 0.02 of the target, speed shrinks by 0.9 per update instead of
                        // bouncing around the target.
                        speedCurrX *= SPEED_DAMP_FACTOR;
                    }
                    float posCurrXTmp = posCurrX + speedCurrX * deltaTime;

                    // Check for horizontal limits.
                    if (posCurrXTmp < posMinX) {
                        posCurrXTmp = posMinX;
                        // Hitting a limit zeroes the speed, so the point does not keep pressing
                        // against the edge.
                        speedCurrX = 0f;
                    } else if (posCurrXTmp > posMaxX) {
                        posCurrXTmp = posMaxX;
                        speedCurrX = 0f;
                    }

                    posCurrX = posCurrXTmp;
                }

                float distY = posTargY - posCurrY;
                float absDistY = Math.abs(distY);
                // Y speed is not stored back, so vertical movement goes at a steady rate
                float speedCurrYTmp = speedCurrY + accelerationY * Math.signum(distY);
                speedCurrYTmp = MathUtils.clamp(speedCurrYTmp, -speedMax, speedMax);
                float speedYCurrPerDelta = speedCurrYTmp * deltaTime;
                // For example, with a 0.02 s frame the step is 5 × 0.02 = 0.1. A remaining
                // distance of 0.05 snaps straight to the target, while 0.3 moves by 0.1.
                if (absDistY < Math.abs(speedYCurrPerDelta)) {
                    posCurrY = posTargY;
                } else {
                    posCurrY = posCurrY + speedYCurrPerDelta;
                }
            }
        }
    }
}
