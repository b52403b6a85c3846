/*
 * Reacts to chest events. An open event plays a random opening animation and reveals the bonus. A
 * hero hit bounces the hero and either plays "hit" or breaks the chest. A LOGIC-phase lightning
 * strike first frees a chest from its platform, then breaks normal chests at once, while other
 * types need a second strike. A force-open bounces and breaks. brakeChest marks the chest broken,
 * dispatches ChestBrokenInfo, changes its collision mask, may trigger an explosion and fades it
 * out. A detach event only adds a dust tail.
 */
package com.soldatix.magnetter.screens.game.controllers;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.soldatix.common.CommonUtils;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.ashley.EntityEventHandler;
import com.soldatix.common.eventmanager.ashley.EntityEventParams;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.ChestState;
import com.soldatix.magnetter.screens.game.common.ChestType;
import com.soldatix.magnetter.screens.game.common.CommonActions;
import com.soldatix.magnetter.screens.game.common.box2d.Box2dUtil;
import com.soldatix.magnetter.screens.game.common.box2d.Masks;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.ChestHitCounterComponent;
import com.soldatix.magnetter.screens.game.components.LightningTargetComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.objects.ChestComponent;
import com.soldatix.magnetter.screens.game.entities.VisualEffects;
import com.soldatix.magnetter.screens.game.events.CameraShakeInfo;
import com.soldatix.magnetter.screens.game.events.ChestDetachedInfo;
import com.soldatix.magnetter.screens.game.events.ForceOpenChestInfo;
import com.soldatix.magnetter.screens.game.events.OpenChestInfo;
import com.soldatix.magnetter.screens.game.events.RevealBonusInfo;
import com.soldatix.magnetter.screens.game.events.chest.ChestBrokenInfo;
import com.soldatix.magnetter.screens.game.events.chest.HeroHitChestInfo;
import com.soldatix.magnetter.screens.game.events.spells.LightningSpellHitInfo;

public class ChestController extends BaseController implements EntityEventHandler {
    /**
     * Bounce impulses passed to Box2dUtil.bounce: 10 for a chest that stays closed, 7 for one that
     * breaks.
     */
    public static final float CHEST_CLOSED_BOUNCE_VELOCITY = 10;
    public static final float CHEST_BOUNCE_VELOCITY = 7;

    private static final String[] ANIM_OPENING = {"opening0", "opening1"};

    public ChestController(GameContext context) {
        super(context);
    }

    @Override
    public void addedToEngine(Engine engine) {
        ctx.getEvents().addHandler(this,
                OpenChestInfo.class,
                HeroHitChestInfo.class,
                LightningSpellHitInfo.class,
                ChestDetachedInfo.class,
                ForceOpenChestInfo.class
        );
    }

    @Override
    public void removedFromEngine(Engine engine) {
        ctx.getEvents().removeHandler(this);
    }

    @Override
    public void handle(EventInfo info, EntityEventParams params) {
        if (info instanceof OpenChestInfo) {
            processOpenChestInfo((OpenChestInfo) info, params.getEntity());

        } else if (info instanceof HeroHitChestInfo) {
            heroHitChest((HeroHitChestInfo) info);

        } else if (info instanceof LightningSpellHitInfo) {
            lightningHitChest((LightningSpellHitInfo) info);

        } else if (info instanceof ChestDetachedInfo) {
            onDetachFromPlatform((ChestDetachedInfo) info);

        } else if (info instanceof ForceOpenChestInfo) {
            forceOpen((ForceOpenChestInfo) info);
        }
    }

    private void forceOpen(ForceOpenChestInfo info) {
        Body body = Mappers.PHYSICS.get(info.chest).body;
        // A forced open always breaks the chest, so the smaller broken-chest bounce is used.
        Box2dUtil.bounce(ctx.getHero(), body, CHEST_BOUNCE_VELOCITY);
        ctx.getSounds().playSound("chest_hit0");

        ChestType type = EntityUtils.resolveChestType(info.chest);
        brakeChest(info.chest, type, body);
    }

    private void lightningHitChest(LightningSpellHitInfo info) {
        if (info.phase != LightningSpellHitInfo.Phase.LOGIC) return;

        Entity entity = info.target;
        ChestComponent cChest = Mappers.CHEST.get(entity);
        // Targets without a ChestComponent are not chests and are ignored.
        if (cChest == null) return;

        // Broken chests are skipped. brakeChest sets this state first, so a later strike cannot
        // break the same chest twice.
        if (cChest.chestState == ChestState.BROKEN) return;
        Body body = Mappers.PHYSICS.get(entity).body;

        // A chest still on a platform is first released: it is taken off the platform's item list,
        // its joint is destroyed and it is pushed upward. After that the shared platform-hit logic
        // runs.
        if (cChest.chestState == ChestState.ON_PLATFORM) {
            hitChestFromPlatform(entity, body);
            EntityUtils.chestHitFromPlatform(body, entity, false, ctx);
        }

        ChestType type = EntityUtils.resolveChestType(entity);

        // Normal chests break on the first strike. Other types use the hit counter: the first
        // strike moves hitAmount from 0 to 1 and plays "hit", and the next strike finds 1 and
        // breaks the chest.
        if (type == ChestType.NORMAL) {
            brakeChest(entity, type, body);

        } else {
            ChestHitCounterComponent hitCounter = Mappers.CHEST_HIT_COUNTER.get(entity);
            if (hitCounter.hitAmount == 0) {
                hitCounter.hitAmount++;
                playChestHitAnim(entity);
            } else {
                brakeChest(entity, type, body);
            }
        }
    }

    /**
     * Treats the body's first joint as the joint to the platform and reads the platform entity
     * from that body's user data. The chest is removed from the platform's list by identity. The
     * joint is destroyed only if the chest was found, and otherwise a RuntimeException is thrown.
     * The velocity then moves the chest up at 3 units per second.
     */
    private void hitChestFromPlatform(Entity entity, Body body) {
        JointEdge jointEdge = body.getJointList().get(0);
        Body platformBody = jointEdge.other;

        Entity platformEntity = (Entity) platformBody.getUserData();

        if (Mappers.PLATFORM_ITEMS.get(platformEntity).items.removeValue(entity, true)) {
            ctx.getWorld().destroyJoint(jointEdge.joint);
            body.setLinearVelocity(0, 3f);
        } else {
            throw new RuntimeException("Chest was not found on platform");
        }
    }

    private void heroHitChest(HeroHitChestInfo info) {
        Body chestBody = Mappers.PHYSICS.get(info.chest).body;

        // The event decides whether the chest breaks; a chest that stays closed bounces the hero
        // harder, at 10 instead of 7.
        float impulse = info.isChestBroken ? CHEST_BOUNCE_VELOCITY : CHEST_CLOSED_BOUNCE_VELOCITY;
        Box2dUtil.bounce(info.hero, chestBody, impulse);
        ctx.getSounds().playSound("chest_hit0");

        if (info.isChestBroken) {
            brakeChest(info.chest, info.chestType, chestBody);
        } else {
            playChestHitAnim(info.chest);
        }
    }

    private void playChestHitAnim(Entity entity) {
        Mappers.SKELETON_ANIM.get(entity).animState.setAnimation(0, "hit", false);
    }

    private void brakeChest(Entity chestEntity, ChestType type, Body chestBody) {
        // The state is set before anything else so that later lightning handling sees BROKEN and
        // returns early.
        Mappers.CHEST.get(chestEntity).chestState = ChestState.BROKEN;

        chestEntity.remove(LightningTargetComponent.class);
        ChestBrokenInfo.dispatch(chestEntity, type, ctx);
        // The mask is switched to INACTIVE_ITEM so the broken chest collides as an inactive item
        // while it fades.
        setBrokenChestMask(chestBody);

        // randomBoolean returns true with the given chance, so a chance of 0.25 explodes about one
        // break in four. The explosion is centred on the chest with radius 3.5 and adds a strong
        // camera shake, a sound and an animation entity.
        if (MathUtils.randomBoolean(ctx.getGameLogic().getProgressBonuses().explosionOnChestOpeningChance)) {
            SpatialComponent cSpatial = Mappers.SPATIAL.get(chestEntity);
            ctx.getUtils().explosionUtil.makeExplosion(cSpatial.x, cSpatial.y, 3.5f);

            CameraShakeInfo.dispatchStrong(ctx);
            ctx.getSounds().playSound("explosion0");
            Entity explosionAnimation = VisualEffects.explosion(ctx, chestEntity, cSpatial);
            ctx.getEngine().addEntity(explosionAnimation);
        }

        // Fading out comes last, after the explosion has read the chest's position.
        CommonActions.fadeAndRemove(ctx, chestEntity);
    }

    private void setBrokenChestMask(Body body) {
        Box2dUtil.setMask(body, Masks.INACTIVE_ITEM);
    }

    private void processOpenChestInfo(OpenChestInfo info, Entity entity) {
        // Picks one of the two opening animations at random and plays it once on track 0.
        Mappers.SKELETON_ANIM.get(entity).animState.setAnimation(0, CommonUtils.random(ANIM_OPENING), false);
        RevealBonusInfo.fire(info.bonus, entity, ctx);
    }

    private void onDetachFromPlatform(ChestDetachedInfo info) {
        Entity tailDust = VisualEffects.dustTailShortGameStuff(ctx, info.chest);
        ctx.getEngine().addEntity(tailDust);
    }
}
