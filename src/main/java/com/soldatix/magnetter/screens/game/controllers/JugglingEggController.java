/*
 * Runs juggling eggs: it reacts to hero hits, lightning hits and platform-detach events by
 * spending one remaining hit, bouncing the egg's body away from the hero, and switching its state,
 * collision mask, lightning targeting and Spine animation. An egg on a platform becomes FLYING on
 * its first hit. Each hit that leaves hits remaining starts a short cutoff window (HIT_CUTOFF
 * state, inactive mask, targeting off), and the timer callback restores FLYING, the flying mask
 * and targeting. A hit that reaches zero makes the egg INACTIVE, cancels its timer and strips its
 * lightning target. The two nested helpers split the animation and cutoff work, and both work from
 * the same GameContext.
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
import com.soldatix.common.spine.SpineUtils;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.box2d.Box2dUtil;
import com.soldatix.magnetter.screens.game.common.box2d.Masks;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.entitytimer.EntityTimerListener;
import com.soldatix.magnetter.screens.game.common.juggling.JugglingItemState;
import com.soldatix.magnetter.screens.game.components.LightningTargetComponent;
import com.soldatix.magnetter.screens.game.components.objects.JugglingEggComponent;
import com.soldatix.magnetter.screens.game.entities.VisualEffects;
import com.soldatix.magnetter.screens.game.events.EggJugglingInfo;
import com.soldatix.magnetter.screens.game.events.HeroFaceImpactInfo;
import com.soldatix.magnetter.screens.game.events.HeroHitJugglingEggInfo;
import com.soldatix.magnetter.screens.game.events.JugglingEggDetachedInfo;
import com.soldatix.magnetter.screens.game.events.spells.LightningSpellHitInfo;
import com.esotericsoftware.spine.AnimationState;

public class JugglingEggController  extends BaseController implements EventHandler, EntityListener {
    /**
     * Bounce speed for a hit that leaves the egg with hits remaining.
     */
    public static final float ITEM_BOUNCE_VELOCITY = 10F;
    /**
     * Lower bounce speed used when the hit drives hitRemained to zero and the state is already
     * INACTIVE.
     */
    public static final float ITEM_INACTIVE_BOUNCE_VELOCITY = 7F;

    private final AnimationHandler animHandler;
    private final CutoffHandler cutoffHandler;

    public JugglingEggController(GameContext context) {
        super(context);
        animHandler = new AnimationHandler(context);
        cutoffHandler = new CutoffHandler();
    }

    @Override
    public void addedToEngine(Engine engine) {
        // The single removeHandler(this) in removedFromEngine unsubscribes all three event types.
        ctx.getEvents().addHandler(this,
                HeroHitJugglingEggInfo.class, LightningSpellHitInfo.class, JugglingEggDetachedInfo.class);
        // Only entities with JugglingEggComponent reach entityAdded and entityRemoved.
        engine.addEntityListener(Family.all(JugglingEggComponent.class).get(), this);
    }

    @Override
    public void entityAdded(Entity entity) {
        animHandler.onCreated(entity);
    }

    @Override
    public void entityRemoved(Entity entity) {
        // Drops any pending cutoff timer so onTimeUp is not called for an egg that has left the
        // engine.
        ctx.getSystems().entityTimersSystem.remove(entity);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        ctx.getEvents().removeHandler(this);
        engine.removeEntityListener(this);
    }

    @Override
    public void handle(EventInfo info, EventParams params) {
        if (info instanceof HeroHitJugglingEggInfo) {
            heroHitItem((HeroHitJugglingEggInfo) info);
        } else if (info instanceof LightningSpellHitInfo) {
            lightningHitItem((LightningSpellHitInfo) info);
        } else if (info instanceof JugglingEggDetachedInfo) {
            onDetachFromPlatform(((JugglingEggDetachedInfo) info).item);
        }
    }

    /**
     * Shared by the detach event and the lightning path: plays the detach animation and adds a
     * short dust-tail effect entity built for the item.
     */
    private void onDetachFromPlatform(Entity item) {
        animHandler.onDetached(item);

        Entity effectDust = VisualEffects.dustTailShortGameStuff(ctx, item);
        ctx.getEngine().addEntity(effectDust);
    }

    private void lightningHitItem(LightningSpellHitInfo info) {
        // A lightning hit arrives in several phases; only LOGIC changes the egg, so one strike is
        // counted once.
        if (info.phase != LightningSpellHitInfo.Phase.LOGIC) return;
        JugglingEggComponent itemComp = Mappers.JUGGLING_EGG.get(info.target);
        // Lightning can strike targets that are not eggs, and eggs with no hits left are ignored.
        if (itemComp == null) return;
        if (itemComp.hitRemained <= 0) return;
        Body itemBody = Mappers.PHYSICS.get(info.target).body;

        // A strike on a platform egg unlinks it and sets the flying mask first; processItemHit
        // then replaces that mask with the inactive one for the cutoff or final state.
        if (isOnPlatform(itemComp)) {
            hitItemFromPlatform(info.target, itemBody);
            cutoffHandler.setActiveItemMask(itemBody);
            onDetachFromPlatform(info.target);
        }

        // Lightning carries no hitter, so the hero is used as the point the egg bounces away from.
        processItemHit(ctx.getHero(), itemComp, info.target, itemBody);

        animationOnHit(itemComp, info.target);
    }

    /**
     * hitRemained is already decremented here, so zero means this hit was the last one: from 1 it
     * drops to 0 and plays "destroy", from 3 to 2 and plays "hit".
     */
    private void animationOnHit(JugglingEggComponent itemComp, Entity item) {
        // Animation
        if (itemComp.hitRemained == 0) {
            animHandler.onDestroyed(item);
        } else {
            animHandler.onHit(item);
        }
    }

    private void hitItemFromPlatform(Entity item, Body itemBody) {
        // Unlink from platform
        JointEdge joint = itemBody.getJointList().get(0);
        Entity platform = (Entity) joint.other.getUserData();
        // Removal compares by identity; an egg the platform does not list throws before the joint
        // is destroyed.
        if (!(Mappers.PLATFORM_ITEMS.get(platform).items.removeValue(item, true))) {
            throw new RuntimeException("Juggling item was not found on platform");
        }
        ctx.getWorld().destroyJoint(joint.joint);
    }

    private void heroHitItem(HeroHitJugglingEggInfo info) {
        Entity item = info.item;

        // The face impact is sent before any egg state changes.
        HeroFaceImpactInfo.dispatch(ctx);

        Body itemBody = Mappers.PHYSICS.get(item).body;
        JugglingEggComponent itemComp = Mappers.JUGGLING_EGG.get(item);
        processItemHit(info.hero, itemComp, item, itemBody);

        animationOnHit(itemComp, item);

    }

    /**
     * Order matters: the counters change first, then the new state picks the bounce speed and the
     * cutoff branch. Example: an egg on a platform with 3 hits goes to 2, FLYING, bounces at 10
     * and enters HIT_CUTOFF; with 1 hit it goes to 0, INACTIVE, bounces at 7 and is made inactive.
     */
    private void processItemHit(Entity hero, JugglingEggComponent itemComp, Entity item, Body itemBody) {
        itemComp.hitRemained--;
        itemComp.hitAmount++;
        if (isOnPlatform(itemComp)) itemComp.state = JugglingItemState.FLYING;
        // Checked after the FLYING switch so that a last hit taken on a platform still ends
        // INACTIVE.
        if (itemComp.hitRemained == 0) itemComp.state = JugglingItemState.INACTIVE;

        Box2dUtil.bounce(
                hero,
                itemBody,
                isInactive(itemComp) ? ITEM_INACTIVE_BOUNCE_VELOCITY : ITEM_BOUNCE_VELOCITY
        );

        // start() overwrites the FLYING state with HIT_CUTOFF until the timer ends.
        if (!isInactive(itemComp)) {
            cutoffHandler.start(ctx, item, itemBody, itemComp);
        } else {
            cutoffHandler.makeInactive(ctx, item, itemBody);
        }

        // hitAmount counts every hit taken so far, and it is passed along with the egg.
        EggJugglingInfo.dispatch(itemComp.hitAmount, item, ctx);
    }

    private boolean isOnPlatform(JugglingEggComponent itemComp) {
        return itemComp.state == JugglingItemState.ON_PLATFORM;
    }

    private boolean isInactive(JugglingEggComponent itemComp) {
        return itemComp.state == JugglingItemState.INACTIVE;
    }

    /**
     * Drives Spine tracks for eggs that have a skeleton animation; any egg without one is skipped
     * silently. Detach uses its own high track, and the general track is cleared at that point so
     * idle stops looping.
     */
    private static class AnimationHandler {
        private static final int TRACK_GENERAL = 0;
        private static final int TRACK_DETACH = 10;
        private final GameContext ctx;

        public AnimationHandler(GameContext ctx) {
            this.ctx = ctx;
        }

        public void onCreated(Entity entity) {
            if (!isApplicable(entity)) return;
            // Each egg gets a random skin, then loops idle on the general track.
            SpineUtils.randomizeSkin(Mappers.SKELETON.get(entity).skeleton);
            getAnimState(entity).setAnimation(TRACK_GENERAL, "idle", true);
        }

        public void onDetached(Entity entity) {
            if (!isApplicable(entity)) return;
            getAnimState(entity).clearTrack(TRACK_GENERAL);
            getAnimState(entity).setAnimation(TRACK_DETACH, "detach", false);
        }

        public void onHit(Entity entity) {
            if (!isApplicable(entity)) return;
            getAnimState(entity).setAnimation(TRACK_GENERAL, "hit", false);
        }

        public void onDestroyed(Entity entity) {
            if (!isApplicable(entity)) return;
            getAnimState(entity).setAnimation(TRACK_GENERAL, "destroy", false);
        }

        private boolean isApplicable(Entity entity) {
            return Mappers.SKELETON_ANIM.has(entity);
        }

        private static AnimationState getAnimState(Entity entity) {
            return Mappers.SKELETON_ANIM.get(entity).animState;
        }
    }

    /**
     * One instance serves every egg; the timer system passes the egg back to onTimeUp, so no
     * per-egg state lives here.
     */
    private static class CutoffHandler implements EntityTimerListener {
        /**
         * Length of the cutoff window, passed to the entity timer system.
         */
        private static final float HIT_CUTOFF = 0.25f;

        public void start(GameContext ctx, Entity item, Body itemBody, JugglingEggComponent itemComp) {
            // Just start the timer and wait for end
            ctx.getSystems().entityTimersSystem.startTimer(item, this, HIT_CUTOFF);

            // During the cutoff the egg uses the same mask as an exhausted egg.
            setInactiveItemMask(itemBody);
            itemComp.state = JugglingItemState.HIT_CUTOFF;

            // Disable item's lightning targeting
            Mappers.LIGHTING_TARGET.get(item).active = false;
        }

        @Override
        public void onTimeUp(Entity item) {
            JugglingEggComponent itemComp = Mappers.JUGGLING_EGG.get(item);
            // The timer may fire after the egg was made inactive or lost its component; returning
            // here keeps such an egg from being reactivated.
            if (itemComp == null || itemComp.state == null || itemComp.state == JugglingItemState.INACTIVE) {
                return;
            }
            Body itemBody = Mappers.PHYSICS.get(item).body;
            setActiveItemMask(itemBody);
            // Turn the item back to flying state
            Mappers.JUGGLING_EGG.get(item).state = JugglingItemState.FLYING;

            // Enable item's lightning targeting
            Mappers.LIGHTING_TARGET.get(item).active = true;
        }

        private void setActiveItemMask(Body itemBody) {
            Box2dUtil.setMask(itemBody, Masks.FLYING_JUGGLING_ITEM);
        }

        /**
         * Removing the timer first stops onTimeUp from restoring the flying mask. The target
         * component is removed, not just deactivated, so lightning can no longer pick this egg.
         */
        public void makeInactive(GameContext ctx, Entity item, Body itemBody) {
            ctx.getSystems().entityTimersSystem.remove(item);
            setInactiveItemMask(itemBody);

            item.remove(LightningTargetComponent.class);
        }

        private void setInactiveItemMask(Body itemBody) {
            Box2dUtil.setMask(itemBody, Masks.INACTIVE_ITEM);
        }

    }

}
