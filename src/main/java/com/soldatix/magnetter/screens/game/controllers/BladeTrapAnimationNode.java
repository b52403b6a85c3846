/*
 * Drives the Spine skeleton of one blade-trap entity, which has a left and a right leaf. The
 * constructor sets up both leaves' bones and attachments from the trap component and registers
 * this object as a listener on the entity's animation state. handleAnimation starts a side's
 * activation or deactivation animation on that side's own track and stores the caller's listener.
 * When the animation fires a "blade_activation" or "blade_deactivation" event, event() calls that
 * listener and clears it. Activation also spawns a sparks particle entity, and dispose must be
 * called to detach from the animation state.
 */
package com.soldatix.magnetter.screens.game.controllers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ArrayMap;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.traps.BladeTrapLeaf;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.objects.BladeTrapComponent;
import com.soldatix.magnetter.screens.game.events.BladeTrapAnimationInfo;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;

class BladeTrapAnimationNode extends AnimationState.AnimationStateAdapter {
    private static final Vector2 TMP_VEC2 = new Vector2();

    private static final String LEFT_POSTFIX = "_l";
    private static final String RIGHT_POSTFIX = "_r";

    private final GameContext ctx;
    private final Entity entity;
    private final SpatialComponent cSpatial;
    private final AnimationState animState;
    /**
     * Keyed by the side postfix "_l" or "_r". The same postfix is appended to bone, slot and
     * animation names, so each side addresses its own copy, e.g. "activation_l" or "sparks_r".
     */
    private final ArrayMap<String, Leaf> leafMap = new ArrayMap<String, Leaf>(2);

    public BladeTrapAnimationNode(GameContext ctx, Entity entity) {
        this.ctx = ctx;
        this.entity = entity;

        this.cSpatial = Mappers.SPATIAL.get(entity);
        this.animState = Mappers.SKELETON_ANIM.get(entity).animState;

        BladeTrapComponent cTrap = Mappers.BLADE_TRAP.get(entity);
        Skeleton skeleton = Mappers.SKELETON.get(entity).skeleton;

        // The left leaf is built with flipped true, which setupSkeleton maps to track 0, and the
        // right leaf to track 1. Separate tracks let both sides animate at once without one
        // setAnimation replacing the other.
        leafMap.put(LEFT_POSTFIX, new Leaf(skeleton, cTrap.leftLeaf, LEFT_POSTFIX, true));
        leafMap.put(RIGHT_POSTFIX, new Leaf(skeleton, cTrap.rightLeaf, RIGHT_POSTFIX, false));

        // Registered for the whole animation state, so event() receives events from both tracks
        // and must work out the side from the event itself.
        animState.addListener(this);
    }

    public void dispose() {
        animState.removeListener(this);
    }

    private Leaf getLeafBySide(boolean left) {
        return leafMap.get(left ? LEFT_POSTFIX : RIGHT_POSTFIX);
    }

    /**
     * The stored listener replaces any earlier one for the same side that has not fired yet. An
     * action other than ACTIVATE or DEACTIVATE does nothing.
     */
    public void handleAnimation(BladeTrapAnimationInfo info) {
        Leaf leaf = getLeafBySide(info.leftLeaf);
        switch (info.action) {
            case ACTIVATE: {
                animState.setAnimation(leaf.track, "activation" + leaf.postfix, false);
                leaf.listener = info.listener;
                // Sparks are spawned only on activation, at the moment the animation starts.
                createOutSparks(leaf);
            } break;

            case DEACTIVATE: {
                animState.setAnimation(leaf.track, "deactivation" + leaf.postfix, false);
                leaf.listener = info.listener;
            } break;
        }
    }

    /**
     * Creates a pooled entity whose particles draw one order above the trap and remove themselves
     * when finished. The entity is placed at the side's sparks bone using its world position and
     * rotation. The bone's world rotation is in degrees and is converted with degRad, so 90
     * degrees becomes about 1.571 radians.
     */
    private void createOutSparks(Leaf leaf) {
        PooledEngine engine = ctx.getEngine();
        Entity entity = engine.createEntity();

        DrawableUtils.initParticles(ctx, entity, "blade_trap_sparks0");
        DrawableUtils.setOrderRelative(entity, this.entity, 1);
        DrawableUtils.removeParticlesOnCompletion(entity);

        SpatialComponent cSpatial = Mappers.SPATIAL.get(entity);
        cSpatial.setPosition(leaf.boneSparks.getWorldX(), leaf.boneSparks.getWorldY())
                .setRotation(leaf.boneSparks.getWorldRotationX() * MathUtils.degRad);

        engine.addEntity(entity);
    }

    /**
     * The event's string picks the side: exactly "left" selects the left leaf, and any other value
     * selects the right. The event name then decides which listener method runs, and events with
     * other names are ignored. Clearing the listener after the call means each stored listener is
     * notified once.
     */
    @Override
    public void event(AnimationState.TrackEntry entry, Event event) {
        boolean left = event.getString().equals("left");
        Leaf leaf = getLeafBySide(left);

        switch (event.getData().getName()) {
            case "blade_deactivation": {
                leaf.listener.onDeactivation();
                leaf.listener = null;
            } break;
            case "blade_activation": {
                leaf.listener.onActivation();
                leaf.listener = null;
            } break;
        }
    }

    /**
     * Per-side data: the name postfix, the sparks bone, the animation track and the listener
     * waiting for that side's next activation or deactivation event.
     */
    private class Leaf {
        final Skeleton skeleton;
        final String postfix;
        final boolean flipped;
        final Bone boneSparks;
        BladeTrapAnimationInfo.Listener listener;
        int track;

        public Leaf(Skeleton skeleton, BladeTrapLeaf leaf, String postfix, boolean flipped) {
            this.skeleton = skeleton;
            this.postfix = postfix;
            this.flipped = flipped;

            this.boneSparks = skeleton.findBone("sparks" + postfix);

            setupSkeleton(skeleton, leaf, flipped);
        }

        /**
         * Sets the track and rotates the "leaf" bone to the leaf's angle, or 0 when there is no
         * leaf. It then chooses which attachments to show. LONG_SWORD shows the handle and all
         * three blade parts. SHORT_SWORD shows the handle and two parts, and KNIFE shows the
         * handle and a single knife part. Any other type, or a null leaf, shows no handle and no
         * blade.
         */
        public Leaf setupSkeleton(Skeleton skeleton, BladeTrapLeaf leaf, boolean flipped) {
            boolean leafAvailable = leaf != null;
            track = flipped ? 0 : 1;
            float angle = leaf != null ? leaf.angle : 0f;

            skeleton.findBone("leaf" + postfix).setRotation(angle);

            String handleAttachment = null;
            String bladePart0Attachment = "blade_trap_part0";
            String bladePart1Attachment = "blade_trap_part1";
            String bladePart2Attachment = "blade_trap_part2";

            // Only a missing leaf hides the sheath; with any leaf present the sheath slots keep
            // their setup attachments.
            if (!leafAvailable) {
                skeleton.setAttachment("sheath_top" + postfix, null);
                skeleton.setAttachment("sheath_bot" + postfix, null);
            }

            if (leafAvailable) {
                switch (leaf.type) {
                    case LONG_SWORD:
                        handleAttachment = "blade_trap_handle";
                        break;
                    case SHORT_SWORD:
                        // The short sword shows two segments: part0, then the part2 image in the
                        // part1 slot, with the part2 slot left empty.
                        bladePart1Attachment = "blade_trap_part2";
                        bladePart2Attachment = null;
                        handleAttachment = "blade_trap_handle";
                        break;
                    case KNIFE:
                        bladePart0Attachment = "blade_trap_knife0";
                        bladePart1Attachment = null;
                        bladePart2Attachment = null;
                        handleAttachment = "blade_trap_handle";
                        break;
                    default:
                        bladePart0Attachment = null;
                        bladePart1Attachment = null;
                        bladePart2Attachment = null;
                        break;
                }
            } else {
                bladePart0Attachment = null;
                bladePart1Attachment = null;
                bladePart2Attachment = null;
            }

            // A null attachment name hides the slot. For example, the default type leaves all four
            // slots empty.
            skeleton.setAttachment("blade_handle" + postfix, handleAttachment);
            skeleton.setAttachment("blade_part0" + postfix, bladePart0Attachment);
            skeleton.setAttachment("blade_part1" + postfix, bladePart1Attachment);
            skeleton.setAttachment("blade_part2" + postfix, bladePart2Attachment);

            return this;
        }
    }
}
