/*
 * Runs the money bags the hero juggles, reacting to hero hits, lightning hits and detach events.
 * Each hit lowers hitRemained, bounces the body and moves the bag's JugglingItemState. After a hit
 * that leaves hits remaining, the shared CutoffHandler masks the bag from collisions and lightning
 * for a short timer, and onTimeUp sets it back to FLYING. The hit that takes hitRemained to zero
 * makes the bag INACTIVE, drops its timer and lightning component, and plays the break animation.
 * A lightning hit on a bag still on a platform first frees it from the platform and dispatches
 * MoneyBagDetachedInfo, which this controller also handles.
 */
package com.soldatix.magnetter.screens.game.controllers;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.CommonActions;
import com.soldatix.magnetter.screens.game.common.box2d.Box2dUtil;
import com.soldatix.magnetter.screens.game.common.box2d.Masks;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.entitytimer.EntityTimerListener;
import com.soldatix.magnetter.screens.game.common.juggling.JugglingItemState;
import com.soldatix.magnetter.screens.game.components.LightningTargetComponent;
import com.soldatix.magnetter.screens.game.components.objects.MoneyBagComponent;
import com.soldatix.magnetter.screens.game.entities.VisualEffects;
import com.soldatix.magnetter.screens.game.events.HeroFaceImpactInfo;
import com.soldatix.magnetter.screens.game.events.HeroHitMoneyBagInfo;
import com.soldatix.magnetter.screens.game.events.MoneyBagDetachedInfo;
import com.soldatix.magnetter.screens.game.events.MoneyBagJugglingInfo;
import com.soldatix.magnetter.screens.game.events.spells.LightningSpellHitInfo;
import com.esotericsoftware.spine.AnimationState;

public class MoneyBagController extends BaseController implements EventHandler, EntityListener {

    /**
     * Bounce speed passed to Box2dUtil.bounce while the bag still has hits left.
     */
    public static final float ITEM_BOUNCE_VELOCITY = 10f;
    /**
     * Lower bounce speed for the final hit, which leaves the bag INACTIVE so it can fall.
     */
    public static final float ITEM_INACTIVE_BOUNCE_VELOCITY = 7f;

    private final AnimationHandler animHandler;
    private final CutoffHandler cutoffHandler;

    public MoneyBagController(GameContext context) {
        super(context);
        this.animHandler = new AnimationHandler(context);
        this.cutoffHandler = new CutoffHandler();
    }

    @Override
    public void addedToEngine(Engine engine) {
        ctx.getEvents().addHandler(this, HeroHitMoneyBagInfo.class, LightningSpellHitInfo.class, MoneyBagDetachedInfo.class);
        // Only entities with a MoneyBagComponent reach entityAdded and entityRemoved.
        engine.addEntityListener(Family.all(MoneyBagComponent.class).get(), this);
    }

    @Override
    public void entityAdded(Entity entity) {
        animHandler.onCreated(entity);
    }

    @Override
    public void entityRemoved(Entity entity) {
        // Drops any cutoff timer still registered for the bag being removed.
        ctx.getSystems().entityTimersSystem.remove(entity);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        ctx.getEvents().removeHandler(this);
        engine.removeEntityListener(this);
    }

    @Override
    public void handle(EventInfo info, EventParams p) {
        if (info instanceof HeroHitMoneyBagInfo) {
            heroHitItem((HeroHitMoneyBagInfo) info);
        } else if (info instanceof LightningSpellHitInfo) {
            lightningHitItem((LightningSpellHitInfo) info);
        } else if (info instanceof MoneyBagDetachedInfo) {
            onDetachFromPlatform((MoneyBagDetachedInfo) info);
        }
    }

    /**
     * Handles every MoneyBagDetachedInfo, including the one lightningHitItem dispatches for a bag
     * it knocks off a platform.
     */
    private void onDetachFromPlatform(MoneyBagDetachedInfo info) {
        Entity item = info.item;

        animHandler.onDetached(item);
        Entity dustTail = VisualEffects.dustTailShortGameStuff(ctx, item);
        ctx.getEngine().addEntity(dustTail);
    }

    private void lightningHitItem(LightningSpellHitInfo info) {
        Entity target = info.target;
        // Lightning hit events come in phases, and only the LOGIC phase changes the bag here.
        if (info.phase != LightningSpellHitInfo.Phase.LOGIC) return;

        MoneyBagComponent moneyBagComponent = Mappers.MONEY_BAG.get(target);
        // A target that is not a money bag, or a bag with no hits left, is ignored.
        if (moneyBagComponent == null || moneyBagComponent.hitRemained <= 0) return;

        Body body = Mappers.PHYSICS.get(target).body;
        // This runs before processItemHit so the bag is still ON_PLATFORM when it is checked and
        // its joint is destroyed before the bounce.
        if (isOnPlatform(moneyBagComponent)) {
            hitItemFromPlatform(target, body);

            cutoffHandler.setActiveItemMask(body);
            MoneyBagDetachedInfo.dispatch(ctx, target);
        }

        // The hero entity serves as the bounce origin even though the hit came from lightning.
        processItemHit(ctx.getHero(), moneyBagComponent, target, body);
        animationOnHit(moneyBagComponent, target);
    }

    /**
     * Reads hitRemained after processItemHit has lowered it, so the hit that reaches exactly 0
     * plays "break" and any other value plays "squash".
     */
    private void animationOnHit(MoneyBagComponent component, Entity target) {
        if (component.hitRemained == 0) {
            animHandler.onDestroyed(target);
        } else {
            animHandler.onHit(target);
        }
    }

    /**
     * Takes the first joint on the bag's body as the platform joint and reads the platform entity
     * from the other body's user data. The bag must be in that platform's items list, compared by
     * identity, or this throws before the joint is destroyed.
     */
    private void hitItemFromPlatform(Entity item, Body itemBody) {
        //Remove from platform.
        JointEdge jointEdge = itemBody.getJointList().get(0);
        Entity platformEntity = (Entity) jointEdge.other.getUserData();

        boolean removed = Mappers.PLATFORM_ITEMS.get(platformEntity).items.removeValue(item, true);
        if (!removed) throw new RuntimeException("Money bag was not found on platform");

        //Release the joint that holds the bag on the platform.
        ctx.getWorld().destroyJoint(jointEdge.joint);
    }

    /**
     * Unlike lightningHitItem, this path does not check hitRemained or detach the bag from a
     * platform before processing the hit.
     */
    private void heroHitItem(HeroHitMoneyBagInfo info) {
        Entity bagEntity = info.item;
        HeroFaceImpactInfo.dispatch(ctx);

        Body body = Mappers.PHYSICS.get(bagEntity).body;
        MoneyBagComponent component = Mappers.MONEY_BAG.get(bagEntity);

        processItemHit(info.hero, component, bagEntity, body);
        animationOnHit(component, bagEntity);
        createCoinsEffect(bagEntity);
    }

    /**
     * For example, hitRemained 3 becomes 2 and hitAmount 0 becomes 1, the bag bounces at 10 and
     * the cutoff starts. With hitRemained 1 it becomes 0, the state becomes INACTIVE, the bag
     * bounces at 7 and makeInactive runs.
     */
    private void processItemHit(Entity hero, MoneyBagComponent component, Entity itemEntity, Body itemBody) {
        component.hitRemained -= 1;
        component.hitAmount += 1;
        if (isOnPlatform(component)) {
            component.state = JugglingItemState.FLYING;
        }
        //When we hit the money bag the last time, we bounce it, but it should fall eventually.
        if (component.hitRemained == 0) {
            component.state = JugglingItemState.INACTIVE;
        }
        // isInactive is checked after the possible INACTIVE assignment above, so the final hit
        // already gets the lower speed.
        Box2dUtil.bounce(hero, itemBody, isInactive(component) ? ITEM_INACTIVE_BOUNCE_VELOCITY : ITEM_BOUNCE_VELOCITY);

        // start reads LightningTargetComponent, which makeInactive removes, so an INACTIVE bag
        // must only take this else branch.
        if (!isInactive(component)) {
            cutoffHandler.start(ctx, itemEntity, itemBody, component);
        } else {
            cutoffHandler.makeInactive(ctx, itemEntity, itemBody);
        }

        // Sends the running hit total, not just this hit.
        MoneyBagJugglingInfo.dispatch(component.hitAmount, itemEntity, ctx);
    }

    private boolean isOnPlatform(MoneyBagComponent component) {
        return component.state == JugglingItemState.ON_PLATFORM;
    }

    private boolean isInactive(MoneyBagComponent component) {
        return component.state == JugglingItemState.INACTIVE;
    }

    /**
     * Creates a separate particle entity placed at the bag and ordered one step above it, and
     * marks it to remove itself once the particles finish.
     */
    private void createCoinsEffect(Entity bagEntity) {
        Entity effect = ctx.createEntity();
        DrawableUtils.initParticles(ctx, effect, "money_bag_coins");
        DrawableUtils.setPosition(effect, bagEntity);
        DrawableUtils.setOrderRelative(effect, bagEntity, 1);
        DrawableUtils.removeParticlesOnCompletion(effect);

        ctx.getEngine().addEntity(effect);
    }

    /**
     * Maps bag lifecycle moments to Spine animations on track 0, where each setAnimation replaces
     * whatever that track is playing.
     */
    private static class AnimationHandler {
        private final GameContext ctx;
        public AnimationHandler(GameContext ctx) {
            this.ctx = ctx;
        }
        public void onCreated(Entity bag) {
            getAnimState(bag).setAnimation(0, "idle", true);
        }
        public void onDetached(Entity bag) {
            getAnimState(bag).setAnimation(0, "squash", false);
        }
        public void onHit(Entity bag) {
            getAnimState(bag).setAnimation(0, "squash", false);
        }
        public void onDestroyed(Entity bag) {
            getAnimState(bag).setAnimation(0, "break", false);
            // Hands the bag to CommonActions.fadeAndRemove after starting "break".
            CommonActions.fadeAndRemove(ctx, bag);
        }
        private static AnimationState getAnimState(Entity entity) {
            return Mappers.SKELETON_ANIM.get(entity).animState;
        }
    }

    /**
     * One instance serves all bags, with the timer system keying each timer by entity, so it keeps
     * no per-bag state of its own.
     */
    private static class CutoffHandler implements EntityTimerListener {
        /**
         * Cutoff length handed to startTimer after each non-final hit.
         */
        private static final float HIT_CUTOFF = 0.25f;

        /**
         * Requires the bag to have a LightningTargetComponent. The state set here is replaced by
         * FLYING when the timer ends.
         */
        public void start(GameContext ctx, Entity bagEntity, Body body, MoneyBagComponent component) {
            ctx.getSystems().entityTimersSystem.startTimer(bagEntity, this, HIT_CUTOFF);
            setInactiveItemMask(body);
            component.state = JugglingItemState.HIT_CUTOFF;

            //Disable lightning side effects for the bag until the cutoff ends.
            LightningTargetComponent lightningTargetComponent = Mappers.LIGHTING_TARGET.get(bagEntity);
            lightningTargetComponent.active = false;
        }

        @Override
        public void onTimeUp(Entity entity) {
            MoneyBagComponent component = Mappers.MONEY_BAG.get(entity);
            // Skips bags whose component is gone or null-stated, and bags that became INACTIVE, so
            // a dead bag never gets its active mask back.
            if (component == null || component.state == null || component.state == JugglingItemState.INACTIVE) return;

            Body body = Mappers.PHYSICS.get(entity).body;
            setActiveItemMask(body);
            // This is the same component fetched above, and it returns the bag from HIT_CUTOFF to
            // hittable flight.
            Mappers.MONEY_BAG.get(entity).state = JugglingItemState.FLYING;

            //Enable lightning side effects for the bag.
            LightningTargetComponent lightningTargetComponent = Mappers.LIGHTING_TARGET.get(entity);
            lightningTargetComponent.active = true;
        }

        /**
         * Removing the timer first means onTimeUp cannot later restore the active mask on this
         * bag.
         */
        public void makeInactive(GameContext ctx, Entity bagEntity, Body body) {
            ctx.getSystems().entityTimersSystem.remove(bagEntity);
            setInactiveItemMask(body);

            //Disable lightning side effects for the bag for good.
            bagEntity.remove(LightningTargetComponent.class);
        }

        // Collision mask bits for a bag that can be hit.
        private void setActiveItemMask(Body itemBody) {
            Box2dUtil.setMask(itemBody, Masks.FLYING_JUGGLING_ITEM);
        }

        // Collision mask bits for a bag that can't be hit right now.
        private void setInactiveItemMask(Body itemBody) {
            Box2dUtil.setMask(itemBody, Masks.INACTIVE_ITEM);
        }
    }
}
