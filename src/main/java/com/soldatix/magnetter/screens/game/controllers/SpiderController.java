/*
 * Runs spider traps: keeps a SpiderNode with cached components for every SpiderComponent entity,
 * starts a pounce each frame for spiders close above the hero, and destroys spiders on hero
 * contact, lightning hits and destruction events. Event handlers either apply the spider type's
 * effect or dispatch a reward, then end in destroy. Destroy spawns colored explosion particles,
 * plays a sound, unhooks the spider from its platform, destroys its collision fixtures, removes
 * the entity and announces the removal. A pounce is a Spine animation: its 'pounce_detach' event
 * breaks the platform and its completion calls destroy.
 */
package com.soldatix.magnetter.screens.game.controllers;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.ashley.EntityNode;
import com.soldatix.common.ashley.EntityNodeManager;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.ashley.EntityEventHandler;
import com.soldatix.common.eventmanager.ashley.EntityEventParams;
import com.soldatix.common.particleeffect.ParticleEffectExt;
import com.soldatix.common.particleeffect.ParticleUtils;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.Sounds;
import com.soldatix.magnetter.screens.game.common.CollisionType;
import com.soldatix.magnetter.screens.game.common.box2d.Box2dUtil;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.common.spider.SpiderEffectResolver;
import com.soldatix.magnetter.screens.game.components.PlatformItemsComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.TriggerComponent;
import com.soldatix.magnetter.screens.game.components.objects.SpiderComponent;
import com.soldatix.magnetter.screens.game.events.CameraShakeInfo;
import com.soldatix.magnetter.screens.game.events.HeroFaceImpactInfo;
import com.soldatix.magnetter.screens.game.events.SpiderCustomInteractionEvent;
import com.soldatix.magnetter.screens.game.events.SpiderDestroyRewardEvent;
import com.soldatix.magnetter.screens.game.events.SpiderDestroyedEvent;
import com.soldatix.magnetter.screens.game.events.SpiderDestructionEvent;
import com.soldatix.magnetter.screens.game.events.SpiderTriggeredEvent;
import com.soldatix.magnetter.screens.game.events.TreasureSpiderRewardEvent;
import com.soldatix.magnetter.screens.game.events.spells.LightningSpellHitInfo;
import com.soldatix.magnetter.screens.game.systems.PlatformManagementSystem;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;

public class SpiderController extends BaseController implements EntityListener, EntityEventHandler {

    private final static Family family = Family.all(
            SpiderComponent.class
    ).get();

    /**
     * One node per spider entity, created and initialized in entityAdded and released in
     * entityRemoved; update and the pounce code look nodes up by entity.
     */
    private final EntityNodeManager<SpiderNode> spiderNodes;

    public SpiderController(GameContext ctx) {
        super(ctx);
        setProcessing(true);
        spiderNodes = new EntityNodeManager<>(SpiderNode.class);
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        engine.addEntityListener(family, this);

        ctx.getEvents().addHandler(this,
                SpiderTriggeredEvent.class,
                SpiderDestructionEvent.class,
                LightningSpellHitInfo.class,
                TreasureSpiderRewardEvent.class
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
        SpiderNode node = spiderNodes.create(entity);
        // Initializing at once fills cSpider and cSpatial, which tryResolvePounce reads on the
        // next update.
        node.initialize();
    }

    @Override
    public void entityRemoved(Entity entity) {
        spiderNodes.remove(entity);
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);

        // While the hero is in destroyer mode no spider pounces; otherwise every node is tested
        // against the hero's current position.
        if (!Mappers.DESTROYER_MODE.get(ctx.getHero()).isDestroyerMode()) {
            SpatialComponent heroSpatial = Mappers.SPATIAL.get(ctx.getHero());
            float heroX = heroSpatial.x;
            float heroY = heroSpatial.y;

            Array<SpiderNode> nodes = spiderNodes.getAll();
            for (int i = 0; i < nodes.size; i++) {
                SpiderNode node = nodes.get(i);
                // A null result means this spider does not pounce this frame.
                PounceType pounceType = node.tryResolvePounce(heroX, heroY);
                if (pounceType != null) {
                    pounce(node.getEntity(), pounceType);
                }
            }
        }
    }

    @Override
    public void handle(EventInfo eventInfo, EntityEventParams params) {
        if (eventInfo instanceof SpiderTriggeredEvent) {
            handleHeroCollision((SpiderTriggeredEvent)eventInfo);
        }else if (eventInfo instanceof SpiderDestructionEvent) {
            handleDestructionEvent((SpiderDestructionEvent)eventInfo);
        }else if (eventInfo instanceof LightningSpellHitInfo) {
            handleLightningSpell((LightningSpellHitInfo)eventInfo);
        }else if (eventInfo instanceof TreasureSpiderRewardEvent) {
            SpatialComponent spatial = ((TreasureSpiderRewardEvent)eventInfo).getSpatial();
            createTreasureSpiderParticles(spatial.x, spatial.y);
        }
    }

    private void handleLightningSpell(LightningSpellHitInfo info) {
        // Only the LOGIC phase of a lightning hit acts here; other phases are ignored.
        if (info.phase != LightningSpellHitInfo.Phase.LOGIC) return;

        // The hit target is the collision entity; its skel-bound physics link leads to the
        // skeleton entity that carries SpiderComponent. Positive spider types apply their effect,
        // and the rest yield a reward instead; both are destroyed.
        if (Mappers.COLLISION.get(info.target).type == CollisionType.SPIDER) {
            Entity skelEntity = Mappers.SKEL_BOUND_PHYSICS.get(info.target).skelEntity;

            SpiderComponent cSpider = Mappers.SPIDER.get(skelEntity);
            if (cSpider.getSpiderType().positive) {
                applyEffect(cSpider);
            }else {
                dispatchReward(cSpider);
            }
            handleDestruction(skelEntity);
        }
    }

    private void handleDestructionEvent(SpiderDestructionEvent event) {
        // The reward is optional, but the spider is destroyed either way.
        if (event.shouldReward) {
            dispatchReward(Mappers.SPIDER.get(event.skelEntity));
        }
        handleDestruction(event.skelEntity);
    }

    private void handleDestruction(Entity skelEntity) {
        SpiderComponent cSpider = Mappers.SPIDER.get(skelEntity);
        destroy(skelEntity, cSpider);
    }

    private void handleHeroCollision(SpiderTriggeredEvent event) {
        Entity spiderEntity = event.spider;
        TriggerComponent trigger = Mappers.TRIGGER.get(spiderEntity);

        // A spider that has already been triggered makes this throw, so the trigger event must
        // reach this handler at most once per spider.
        if (trigger.isTriggered()) throw new IllegalStateException("Spider has already been triggered");
        trigger.triggered();

        Entity skelEntity = Mappers.SKEL_BOUND_PHYSICS.get(spiderEntity).skelEntity;
        SpiderComponent cSpider = Mappers.SPIDER.get(skelEntity);

        // Check if hero has custom spider interaction behavior.
        if (Mappers.SPIDER_CUSTOM_INTERACTION.has(ctx.getHero())) {
            // With a custom interaction the event takes over completely: the spider stays marked
            // as triggered, but no effect, shake or destruction happens here.
            SpiderCustomInteractionEvent.dispatch(skelEntity, ctx);
            return;
        }

        // An immortal hero still receives the effects of positive spiders, while other spiders
        // become rewards; a mortal hero receives the effect of any spider type.
        if (EntityUtils.isHeroImmortal(ctx.getHero())) {
            if (cSpider.getSpiderType().positive) {
                applyEffect(cSpider);
            }else {
                dispatchReward(cSpider);
            }
        }else {
            applyEffect(cSpider);
        }

        // The camera shake and face impact fire for every collision that is not handled by a
        // custom interaction.
        CameraShakeInfo.dispatchLow(ctx);
        HeroFaceImpactInfo.dispatch(ctx);

        destroy(skelEntity, cSpider);
    }

    private void dispatchReward(SpiderComponent cSpider) {
        // Spatial data is read from the collision entity, so rewards and effects are placed at the
        // physics body's position.
        SpatialComponent spiderSpatial = Mappers.SPATIAL.get(cSpider.getCollisionEntity());
        SpiderDestroyRewardEvent.dispatch(spiderSpatial.x, spiderSpatial.y, cSpider.getSpiderType(), ctx);
    }

    private void applyEffect(SpiderComponent cSpider) {
        SpatialComponent spiderSpatial = Mappers.SPATIAL.get(cSpider.getCollisionEntity());
        SpiderEffectResolver.applyEffect(ctx, spiderSpatial, cSpider.getSpiderType());
    }

    private void destroy(Entity entity, SpiderComponent cSpider) {
        // The particle and platform steps read SpiderComponent from the entity, so they run before
        // removeEntity.
        createExplosionParticleEffect(entity);
        ctx.getSounds().playSound("spider_hit0");
        tryDetachFromPlatform(entity);

        // Fixtures belong to the separate collision entity's body, which removing the skeleton
        // entity does not destroy.
        Box2dUtil.destroyFixtures(Mappers.PHYSICS.get(cSpider.getCollisionEntity()).body);

        ctx.getEngine().removeEntity(entity);
        SpiderDestroyedEvent.dispatch(ctx);
    }

    private void createExplosionParticleEffect(Entity entity) {
        SpiderComponent cSpider = Mappers.SPIDER.get(entity);
        Entity collisionEntity = cSpider.getCollisionEntity();

        // The type's mid and dark colors tint the named emitters of the explosion.
        Color colorMid = cSpider.getSpiderType().colorMid;
        Color colorDark = cSpider.getSpiderType().colorDark;

        PooledEngine engine = ctx.getEngine();
        Entity effectEntity = engine.createEntity();
        DrawableUtils.initParticles(ctx, effectEntity, "spider_explosion0");
        DrawableUtils.setPosition(effectEntity, collisionEntity);
        // The effect is ordered relative to the spider skeleton entity, even though it is
        // positioned at the collision entity.
        DrawableUtils.setOrderRelative(effectEntity, entity, 1); // Put before Skeleton
        DrawableUtils.removeParticlesOnCompletion(effectEntity);

        ParticleEffectExt effect = Mappers.PARTICLE_EFFECT.get(effectEntity).effect;
        ParticleUtils.colorEmitter(effect, "light", colorMid);
        ParticleUtils.colorEmitter(effect, "dark", colorDark);
        ParticleUtils.colorEmitter(effect, "shockwave", colorMid);

        engine.addEntity(effectEntity);
    }

    private void createTreasureSpiderParticles(float posX, float posY) {
        PooledEngine engine = ctx.getEngine();
        Entity effect = engine.createEntity();
        DrawableUtils.initParticles(ctx, effect, "treasure_spider_reward");
        // There is no spider entity to order relative to here, so a fixed draw order is used.
        DrawableUtils.setOrder(effect, 161);
        DrawableUtils.removeParticlesOnCompletion(effect);

        Mappers.SPATIAL.get(effect).setPosition(posX, posY);

        engine.addEntity(effect);
    }

    /**
     * Clears the spider's platform link first, then removes the spider from the platform's item
     * list, compared by identity. Nothing happens without a platform, and a platform without
     * PlatformItemsComponent only loses the link.
     */
    private void tryDetachFromPlatform(Entity entity) {
        SpiderComponent cSpider = Mappers.SPIDER.get(entity);
        Entity platform = cSpider.getPlatform();
        if (platform == null) return;

        // Detach from the platform.
        cSpider.clearPlatform();

        // Remove entity from the platform's items.
        PlatformItemsComponent cItems = Mappers.PLATFORM_ITEMS.get(platform);
        if (cItems != null) {
            cItems.items.removeValue(entity, true);
        }
    }

    //region Spider pounce logic

    private void pounce(Entity entity, PounceType pounceType) {
        SpiderComponent cSpider = Mappers.SPIDER.get(entity);
        // The flag is set before the animation starts, so later frames skip this spider while it
        // is pouncing.
        if (cSpider.isPounced()) return; // Prevent double pouncing.

        cSpider.setPounced(true);
        ctx.getSounds().playSound(Sounds.SPIDER_POUNCES.random(), 0.75f, cSpider.getCollisionEntity());

        // onPounceDetach runs on the animation's 'pounce_detach' event, and onComplete runs when
        // the animation completes, destroying the spider.
        Runnable onPounceDetach = () -> detachAndDestroyPlatform(entity);
        Runnable onComplete = () -> destroy(entity, cSpider);

        SpiderNode node = spiderNodes.get(entity);
        node.animatePounce(pounceType, onPounceDetach, onComplete);
    }

    private void detachAndDestroyPlatform(Entity entity) {
        SpiderComponent cSpider = Mappers.SPIDER.get(entity);
        Entity platform = cSpider.getPlatform();
        // A spider with no platform left skips the sound and the explosion entirely.
        if (platform == null) return;

        // The platform type is read before tryDetachFromPlatform clears the link.
        PlatformType platformType = Mappers.PLATFORM_TYPE.get(platform).platformType;
        // Play platform destruction sound.
        PlatformManagementSystem.PlayDestructionSound(ctx, platformType);

        // Clear from the platform.
        tryDetachFromPlatform(entity);

        SpiderNode node = spiderNodes.get(entity);
        Vector2 bodyPos = node.evalBodyPos();
        // The explosion is centered on the body bone's world position and is set to ignore the
        // SPIDER collision type.
        ctx.getUtils().explosionUtil.addIgnoreType(CollisionType.SPIDER).makeExplosion(bodyPos.x, bodyPos.y, 0.75f);
    }

    /**
     * Each constant names its Spine animation. LEFT or RIGHT gives the direction of the jump, and
     * CLOSE, MED or FAR is the horizontal distance band chosen in tryResolvePounce.
     */
    private enum PounceType {
        LEFT_FAR("movement_pounce_far_l0"),
        LEFT_MED("movement_pounce_med_l0"),
        LEFT_CLOSE("movement_pounce_close_l0"),
        RIGHT_FAR("movement_pounce_far_r0"),
        RIGHT_MED("movement_pounce_med_r0"),
        RIGHT_CLOSE("movement_pounce_close_r0");

        public final String animName;

        PounceType(String animName) {
            this.animName = animName;
        }
    }

    //endregion

    //region inner classes
    public static class SpiderNode extends EntityNode {
        /**
         * Movement and pounce share track 0, so starting a pounce replaces the looping movement
         * animation.
         */
        private static final int TRACK_MOVEMENT = 0;

        public SpiderComponent cSpider;
        public SpatialComponent cSpatial;

        public void initialize() {
            cSpatial = Mappers.SPATIAL.get(entity);
            cSpider = Mappers.SPIDER.get(entity);

            AnimationState animState = Mappers.SKELETON_ANIM.get(this.entity).animState;

            SpiderComponent cSpider = Mappers.SPIDER.get(this.entity);

            // The skin is chosen by the spider type's code.
            Mappers.SKELETON.get(this.entity).skeleton.setSkin(cSpider.getSpiderType().code);

            // Randomly pickup any animation.
            String movementAnimName = cSpider.getLength().animations.random();
            // A random animation from the spider length's list loops on track 0. Advancing the
            // state by a random 0 to 1.5 seconds keeps spiders from moving in step.
            animState.setAnimation(TRACK_MOVEMENT, movementAnimName, true);
            animState.update(MathUtils.random(1.5f)); // Randomize spiders animations.
        }

        @Override
        public void reset() {
            // Clearing the cached components stops a reused node from keeping components of a
            // previous entity.
            super.reset();
            cSpatial = null;
            cSpider = null;
        }

        public void animatePounce(PounceType pounceType, Runnable onPounceDetach, Runnable onComplete) {
            AnimationState animState = Mappers.SKELETON_ANIM.get(this.entity).animState;
            animState.setAnimation(TRACK_MOVEMENT, pounceType.animName, false);
            // The listener is added to the whole AnimationState. Completion runs onComplete, and
            // only an event named 'pounce_detach' runs onPounceDetach.
            animState.addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(AnimationState.TrackEntry trackEntry) {
                    onComplete.run();
                }

                @Override
                public void event(AnimationState.TrackEntry trackEntry, Event event) {
                    if (event.getData().getName().equals("pounce_detach")) {
                        onPounceDetach.run();
                    }
                }
            });
        }

        public Vector2 evalBodyPos() {
            Bone body = Mappers.SKELETON.get(this.entity).skeleton.findBone("body");
            // Returns a new vector with the body bone's world coordinates on each call.
            return new Vector2(body.getWorldX(), body.getWorldY());
        }

        private static final Vector2 tmpVec2 = new Vector2();
        /** Returns the pounce type to perform, or null if the spider shouldn't pounce. */
        public PounceType tryResolvePounce(float playerX, float playerY) {
            // A spider pounces only if its component allows it and it has not pounced yet.
            if (!cSpider.shouldPounceAtPlayer()) return null;

            if (cSpider.isPounced()) return null;

            // Player must be at least 1 unit lower then the spider.
            if (cSpatial.y - playerY < 1f) return null;

            // Limit distance between spider and player.
            if (Vector2.dst(cSpatial.x, cSpatial.y, playerX, playerY) > 4f) return null;

            // The player must be at least 1 unit below the spider and at most 4 units away. A
            // positive dx means the spider is to the right of the player, so it jumps left.
            // Example: spider at (5, 8) and player at (3, 6) give a height gap of 2 and a distance
            // of about 2.83; dx = 2 falls in [1.5, 3), so the result is LEFT_MED.
            float dx  = cSpatial.x - playerX;
            float adx = Math.abs(dx);
            boolean right = dx > 0;

            if (adx < 1.5f) {
                return right ? PounceType.LEFT_CLOSE : PounceType.RIGHT_CLOSE;
            }else if (adx < 3f) {
                return right ? PounceType.LEFT_MED : PounceType.RIGHT_MED;
            }else {
                return right ? PounceType.LEFT_FAR : PounceType.RIGHT_FAR;
            }
        }
    }
    //endregion
}
