/*
 * Handles lever activation and lever visuals. Each LeverComponent entity gets an AnimationNode
 * when it is added, which caches its Spine references and sets the label and idle loops, and the
 * node is released when the entity is removed. A LeverCollisionTriggeredEvent marks the lever's
 * trigger as used, shakes the camera, sends a face impact and plays a sound. It then dispatches
 * LeverTriggeredEvent, which LeverTriggerController uses to fire registered triggers, and last it
 * plays the activation animation.
 */
package com.soldatix.magnetter.screens.game.controllers;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.Family;
import com.soldatix.common.ashley.EntityNode;
import com.soldatix.common.ashley.EntityNodeManager;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.ashley.EntityEventHandler;
import com.soldatix.common.eventmanager.ashley.EntityEventParams;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.TriggerComponent;
import com.soldatix.magnetter.screens.game.components.objects.LeverComponent;
import com.soldatix.magnetter.screens.game.events.CameraShakeInfo;
import com.soldatix.magnetter.screens.game.events.HeroFaceImpactInfo;
import com.soldatix.magnetter.screens.game.events.LeverCollisionTriggeredEvent;
import com.soldatix.magnetter.screens.game.events.LeverTriggeredEvent;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;

public class LeverController extends BaseController implements EntityListener, EntityEventHandler {
    private static final Family family = Family.all(LeverComponent.class).get();

    /**
     * One node per lever entity; handleLeverTrigger assumes entityAdded has already created the
     * node for the lever it looks up.
     */
    private final EntityNodeManager<AnimationNode> animationNodes = new EntityNodeManager<AnimationNode>(AnimationNode.class);

    public LeverController(GameContext context) {
        super(context);
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);

        engine.addEntityListener(family, this);
        ctx.getEvents().addHandler(this, LeverCollisionTriggeredEvent.class);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);

        engine.removeEntityListener(this);
        // Unsubscribes only the one event type it added.
        ctx.getEvents().removeHandler(this, LeverCollisionTriggeredEvent.class);
    }

    @Override
    public void handle(EventInfo info, EntityEventParams params) {
        if (info instanceof LeverCollisionTriggeredEvent) {
            handleLeverTrigger((LeverCollisionTriggeredEvent) info);
        }
    }

    private void handleLeverTrigger(LeverCollisionTriggeredEvent event) {
        final Entity lever = event.lever;

        TriggerComponent cTrigger = Mappers.TRIGGER.get(lever);
        // A lever fires only once; a second collision event for the same lever is an error and
        // throws before anything is dispatched.
        if (cTrigger.isTriggered()) throw new IllegalStateException("Lever has already been triggered");
        cTrigger.triggered();

        LeverComponent cLever = Mappers.LEVER.get(lever);

        CameraShakeInfo.dispatchLow(ctx);
        HeroFaceImpactInfo.dispatch(ctx);

        ctx.getSounds().playSound("lever_activation0");

        // Alert everyone who needs to know about lever activation.
        LeverTriggeredEvent.dispatch(lever, ctx);

        // Play activation animation
        AnimationNode animNode = animationNodes.get(lever);
        animNode.onActivated();
    }

    @Override
    public void entityAdded(Entity entity) {
        AnimationNode animNode = animationNodes.create(entity);
        animNode.onCreated();
    }

    @Override
    public void entityRemoved(Entity entity) {
        animationNodes.remove(entity);
    }

    /**
     * Holds cached Spine references for one lever. setEntity requires the entity to have skeleton
     * animation, skeleton and lever components, and reset clears the references so the node holds
     * none after release.
     */
    public static class AnimationNode extends EntityNode {
        private static final int TRACK_GENERAL = 0;
        /**
         * Separate tracks let the activation, the label swing and the text light play at once.
         */
        private static final int TRACK_LABEL = 1;
        private static final int TRACK_TEXT = 2;

        private AnimationState animState;
        private Skeleton skeleton;
        private LeverComponent cLever;

        @Override
        public void setEntity(Entity entity) {
            super.setEntity(entity);

            // Initialize references
            animState = Mappers.SKELETON_ANIM.get(entity).animState;
            skeleton = Mappers.SKELETON.get(entity).skeleton;
            cLever = Mappers.LEVER.get(entity);
        }

        @Override
        public void reset() {
            super.reset();

            // Reset references
            skeleton = null;
            animState = null;
            cLever = null;
        }

        public void onCreated() {
            // Rope
            if (cLever.icon == null) {
                skeleton.setAttachment("label", null);
                skeleton.setAttachment("label_rope", null);
            } else {
                skeleton.setAttachment("label", cLever.icon.labelAttach);
            }

            animState.setAnimation(TRACK_LABEL, "label_swing", true);
            animState.setAnimation(TRACK_TEXT, "text_off_light", true);
        }

        public void onActivated() {
            // Activation plays once on the general track, and the text track switches from the
            // off-light loop to the on-light loop.
            animState.setAnimation(TRACK_GENERAL, "activation", false);
            animState.setAnimation(TRACK_TEXT, "text_on_light", true);
        }
    }
}
