/*
 * Builds effect entities in the game's entity engine. One is a Spine-skeleton shock wave that
 * removes itself after a single play of its animation. The others are particle entities for spider
 * toxin, destroy dust, explosions and dust tails. Each builder creates an entity, sets up its
 * drawable through DrawableUtils, places it by position, draw order or a joint to another entity,
 * tints named emitters or a skeleton attachment, and returns it. The shorter overloads work out
 * colours, asset names or positions and then delegate to a fuller builder.
 */
package com.soldatix.magnetter.screens.game.entities;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.graphics.Color;
import com.soldatix.common.particleeffect.ParticleEffectExt;
import com.soldatix.common.particleeffect.ParticleUtils;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.RenderOrder;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.spider.SpiderType;
import com.soldatix.magnetter.screens.game.components.SimpleJointComponent;
import com.soldatix.magnetter.screens.game.components.SkelAnimSoundComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.environment.EnvironmentDataComponent;
import com.soldatix.magnetter.screens.game.events.EntityLifecycleActionInfo;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.RegionAttachment;

/**
 * Contains reusable visual effect creators for in-game usage.
 */
public class VisualEffects {

    /**
     * Size that maps to scale 1 in shockWave, because scale is size / 9: size 18 gives scale 2 and
     * size 4.5 gives scale 0.5.
     */
    public static final float SHOCK_WAVE_SIZE = 9;

    /**
     * color is a packed int passed to libGDX Color.set, so it is read as RGBA8888. The animation
     * is not started here. It starts when the engine adds the entity, through the onAdded
     * callback, and the entity removes itself when that single non-looping play completes.
     */
    public static Entity shockWave(final GameContext ctx, float x, float y, float size, int color) {
        PooledEngine engine = ctx.getEngine();
        final Entity entity = engine.createEntity();
        DrawableUtils.initSkeleton(ctx, entity, "shock_wave0");
        DrawableUtils.prepareSkelAnim(ctx, entity);
        entity.add(engine.createComponent(SkelAnimSoundComponent.class).init());

        Mappers.SPATIAL.get(entity)
                .setPosition(x, y)
                .setScale(size / SHOCK_WAVE_SIZE);

        // The skeleton must have a slot named wave holding a RegionAttachment, otherwise findSlot
        // gives null or the cast fails. In Spine, attachments are shared by skeletons built from
        // the same data, so the tint is set on that shared attachment's colour.
        Slot slot = Mappers.SKELETON.get(entity).skeleton.findSlot("wave");
        RegionAttachment attachment = (RegionAttachment) slot.getAttachment();
        attachment.getColor().set(color);

        // Deferred to the moment the entity is added, so the animation starts then and not at
        // creation time.
        EntityLifecycleActionInfo.onAdded(ctx, entity, new Runnable() {
            @Override
            public void run() {
                // Launch initial animation.
                final AnimationState animState = Mappers.SKELETON_ANIM.get(entity).animState;
                // Track 0 with loop false, so complete fires once, at the end of the single play.
                animState.setAnimation(0, "animation", false);
                // Remove entity on animation end.
                animState.addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        // The listener detaches itself before the entity is removed, so the
                        // animation state keeps no listener pointing at the removed entity.
                        animState.removeListener(this);
                        ctx.getEngine().removeEntity(entity);
                    }
                });
            }
        });

        return entity;
    }

    /**
     * colorMid is the colour that ends up on the emitter named light.
     */
    public static Entity spiderToxin(GameContext context, SpiderType spiderType) {
        return spiderToxin(context, spiderType.colorDark, spiderType.colorMid);
    }

    /**
     * Creates a particle effect that follows the hero through the joint made by joinToEntity.
     * colorDark tints the emitter named dark, and colorLight tints the one named light.
     */
    public static Entity spiderToxin(GameContext context, Color colorDark, Color colorLight) {
        PooledEngine engine = context.getEngine();
        Entity hero = context.getHero();

        Entity entity = engine.createEntity();
        DrawableUtils.initParticles(context, entity, "spider_toxin0");
        // Order is one step below the hero's, so a hero at order 10 gives 9.
        DrawableUtils.setOrderRelative(entity, hero, -1);
        EntityUtils.joinToEntity(entity, hero, context);

        // Set colors for provided spider.
        ParticleEffectExt particleEffect = Mappers.PARTICLE_EFFECT.get(entity).effect;
        ParticleUtils.colorEmitter(particleEffect, "dark", colorDark);
        ParticleUtils.colorEmitter(particleEffect, "light", colorLight);

        return entity;
    }

    /**
     * Places the dust at asteroidEntity through setPosition. No joint is made, unlike dustTail and
     * spiderToxin.
     */
    public static Entity destroyDust(GameContext context, Entity asteroidEntity) {
        Entity entity = destroyDust(context);
        DrawableUtils.setPosition(entity, asteroidEntity);
        return entity;
    }

    /**
     * Dust is drawn at TOP_EFFECTS order and removed once its particles finish. The caller must
     * position it, as the overload above does.
     */
    public static Entity destroyDust(GameContext context) {
        PooledEngine engine = context.getEngine();
        final Entity entity = engine.createEntity();
        DrawableUtils.initParticles(context, entity, "destroy_dust_common");
        DrawableUtils.setOrder(entity, RenderOrder.TOP_EFFECTS);
        DrawableUtils.removeParticlesOnCompletion(entity);
        return entity;
    }

    /**
     * The start position comes from the spatialComponent argument, not from a lookup on entity.
     * The effect is drawn at TOP_EFFECTS and removed when its particles end.
     */
    public static Entity explosion(GameContext ctx, Entity entity, SpatialComponent spatialComponent) {
        final Entity effectEntity = ctx.createEntity();
        DrawableUtils.initParticles(ctx, effectEntity, "explosion0");
        DrawableUtils.setOrder(effectEntity, RenderOrder.TOP_EFFECTS);
        DrawableUtils.removeParticlesOnCompletion(effectEntity);
        Mappers.SPATIAL.get(effectEntity)
                .setX(spatialComponent.x)
                .setY(spatialComponent.y);
        // Links the effect to entity through a SimpleJointComponent.
        effectEntity.add(ctx.createComponent(SimpleJointComponent.class).init(entity));
        return effectEntity;
    }

    /** Makes use of asset name in Game Stuff atlas. */
    public static Entity dustTailShortGameStuff(GameContext ctx, Entity entity) {
        // Uses a fixed asset name and the environment's dark, mid and light dust colours.
        EnvironmentDataComponent envData = EntityUtils.getEnvData(ctx);
        return dustTail(ctx, entity, "gs_dust_tail_short",
                envData.dustTailColorDark, envData.dustTailColorMid, envData.dustTailColorLight);
    }

    /** Makes use of asset name in Level atlas. */
    public static Entity dustTailShortLevel(GameContext ctx, Entity entity) {
        // The asset name gets the environment's resourcePrefix, so each environment loads its own
        // variant: prefix p_ gives p_dust_tail_short.
        EnvironmentDataComponent envData = EntityUtils.getEnvData(ctx);
        return dustTail(ctx, entity, envData.resourcePrefix + "dust_tail_short",
                envData.dustTailColorDark, envData.dustTailColorMid, envData.dustTailColorLight);
    }

    /**
     * entity must already have a draw order component, since its order is read directly and the
     * tail goes one step below it. The tail is removed when its particles finish, and its deletion
     * is also bound to entity through bindDeletion.
     */
    public static Entity dustTail(GameContext ctx, Entity entity, String resourceName, Color colorDark, Color colorMid, Color colorLight) {
        Entity tail = ctx.createEntity();
        DrawableUtils.initParticles(ctx, tail, resourceName);
        DrawableUtils.removeParticlesOnCompletion(tail);
        DrawableUtils.setOrder(tail, Mappers.DRAW_ORDER.get(entity).order - 1);
        // inheritRotation(false) on the joint means the tail follows entity's position but not its
        // rotation.
        EntityUtils.joinToEntity(tail, entity, ctx).inheritRotation(false);
        EntityUtils.bindDeletion(tail, entity, ctx);

        ParticleEffectExt particleEffect = Mappers.PARTICLE_EFFECT.get(tail).effect;
        // Emitters dust0, dust1 and dust2 take the dark, mid and light colours in that order.
        ParticleUtils.colorEmitter(particleEffect, "dust0", colorDark);
        ParticleUtils.colorEmitter(particleEffect, "dust1", colorMid);
        ParticleUtils.colorEmitter(particleEffect, "dust2", colorLight);

        return tail;
    }

}
