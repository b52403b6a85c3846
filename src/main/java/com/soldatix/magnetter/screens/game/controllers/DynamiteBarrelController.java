/*
 * Manages dynamite barrels. Each new barrel gets a looping fuse glow and a smoke particle entity
 * that follows its "smoke_source" bone. A barrel explodes on ExplodeDynamiteBarrelInfo or on a
 * LOGIC-phase lightning hit, and the isExploded flag lets each barrel explode only once. The
 * explosion damages the area, moves the body to an inactive collision mask and launches it, plays
 * the animation, camera shake, sound and effect, removes the smoke and dispatches
 * DynamiteBarrelExplodedEvent. DynamiteBarrelDetachedInfo only plays "detach".
 */
package com.soldatix.magnetter.screens.game.controllers;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.physics.box2d.Body;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.box2d.Box2dUtil;
import com.soldatix.magnetter.screens.game.common.box2d.Masks;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.LightningTargetComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.objects.DynamiteBarrelComponent;
import com.soldatix.magnetter.screens.game.entities.VisualEffects;
import com.soldatix.magnetter.screens.game.events.CameraShakeInfo;
import com.soldatix.magnetter.screens.game.events.DynamiteBarrelDetachedInfo;
import com.soldatix.magnetter.screens.game.events.DynamiteBarrelExplodedEvent;
import com.soldatix.magnetter.screens.game.events.ExplodeDynamiteBarrelInfo;
import com.soldatix.magnetter.screens.game.events.spells.LightningSpellHitInfo;
import com.esotericsoftware.spine.AnimationState;

public class DynamiteBarrelController extends BaseController implements EventHandler, EntityListener {
    private static final int TRACK_GENERAL = 0;
    /**
     * A separate track lets the fuse glow keep looping while the general track plays detach or
     * explode.
     */
    private static final int TRACK_FUSE_GLOW = 1;

    public DynamiteBarrelController(GameContext ctx) {
        super(ctx);
    }

    @Override
    public void addedToEngine(Engine engine) {
        engine.addEntityListener(Family.all(DynamiteBarrelComponent.class).get(), this);
        ctx.getEvents().addHandler(this,
                ExplodeDynamiteBarrelInfo.class,
                DynamiteBarrelDetachedInfo.class,
                LightningSpellHitInfo.class);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        engine.removeEntityListener(this);
        ctx.getEvents().removeHandler(this);
    }

    @Override
    public void entityAdded(Entity entity) {
        AnimationState animState = Mappers.SKELETON_ANIM.get(entity).animState;
        animState.setAnimation(TRACK_FUSE_GLOW, "fuse_glow", true);

        Entity smokeEffect = ctx.createEntity();
        DrawableUtils.initParticles(ctx, smokeEffect, "barrel_smoke0");
        // The smoke is drawn one order below the barrel.
        DrawableUtils.setOrder(smokeEffect, Mappers.DRAW_ORDER.get(entity).order - 1);
        // The smoke follows the barrel's "smoke_source" bone, and its deletion is tied to the
        // barrel.
        EntityUtils.joinToBone(smokeEffect, entity, "smoke_source", ctx);
        EntityUtils.bindDeletion(smokeEffect, entity, ctx);
        ctx.getEngine().addEntity(smokeEffect);

        // The smoke is stored on the component so that explodeBarrel can remove it at once,
        // without waiting for the barrel to be deleted.
        entity.getComponent(DynamiteBarrelComponent.class).smokeEffect = smokeEffect;
    }

    @Override
    public void entityRemoved(Entity entity) {
    }

    @Override
    public void handle(EventInfo info, EventParams params) {
        if (info instanceof ExplodeDynamiteBarrelInfo) {
            barrelWasHit((ExplodeDynamiteBarrelInfo) info);
        } else if (info instanceof DynamiteBarrelDetachedInfo) {
            detachedFromPlatform((DynamiteBarrelDetachedInfo) info);
        } else if (info instanceof LightningSpellHitInfo) {
            lightningHitBarrel((LightningSpellHitInfo) info);
        }
    }

    private void lightningHitBarrel(LightningSpellHitInfo info) {
        // Only the LOGIC phase of a lightning hit counts, and targets without a
        // DynamiteBarrelComponent are ignored.
        if (info.phase != LightningSpellHitInfo.Phase.LOGIC) return;
        if (!Mappers.DYNAMITE_BARREL.has(info.target)) return;

        explodeBarrel(info.target);
    }

    private void barrelWasHit(ExplodeDynamiteBarrelInfo info) {
        explodeBarrel(info.barrel);
    }

    private void explodeBarrel(Entity barrel) {
        final DynamiteBarrelComponent comp = Mappers.DYNAMITE_BARREL.get(barrel);
        // Checks possible duplicated hit
        if (comp.isExploded) return;

        // Disallow further explosions.
        barrel.remove(LightningTargetComponent.class);
        // The flag is set before the explosion is made, so any later call for this barrel returns
        // at the check above.
        comp.isExploded = true;

        SpatialComponent spatial = Mappers.SPATIAL.get(barrel);
        // A custom radius is used only if it is positive; 0 or a negative value falls back to 3.5.
        float explosionRadius = comp.customExplosionRadius > 0f ? comp.customExplosionRadius
                : 3.5f;

        // Make explosion
        ctx.getUtils().explosionUtil.makeExplosion(spatial.x, spatial.y, explosionRadius);

        Body body = Mappers.PHYSICS.get(barrel).body;
        // The body is switched to the inactive-item mask and launched straight up at 10.
        Box2dUtil.setMask(body, Masks.INACTIVE_ITEM);
        body.setLinearVelocity(0, 10f);
        Box2dUtil.rotate(body, 3f);

        AnimationState animState = Mappers.SKELETON_ANIM.get(barrel).animState;
        animState.setAnimation(TRACK_GENERAL, "explode", false);
        // The fuse glow track is cleared with zero mix time, so the glow stops at once.
        animState.setEmptyAnimation(TRACK_FUSE_GLOW, 0f);

        CameraShakeInfo.dispatchStrong(ctx);

        ctx.getSounds().playSound("explosion0");
        Entity explosionFx = VisualEffects.explosion(ctx, barrel, spatial);
        ctx.getEngine().addEntity(explosionFx);

        Entity smokeEffect = barrel.getComponent(DynamiteBarrelComponent.class).smokeEffect;
        // The smoke is removed now, while the barrel itself stays to play its explode animation.
        ctx.removeEntity(smokeEffect);

        // Emit DynamiteBarrelExplodedEvent
        DynamiteBarrelExplodedEvent.dispatch(ctx);
    }

    private void detachedFromPlatform(DynamiteBarrelDetachedInfo info) {
        AnimationState animState = Mappers.SKELETON_ANIM.get(info.barrel).animState;
        // Only the general track changes; the fuse glow keeps looping.
        animState.setAnimation(TRACK_GENERAL, "detach", false);
    }
}
