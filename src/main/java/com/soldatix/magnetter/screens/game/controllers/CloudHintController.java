/*
 * Shows a one-time "tap me" speech cloud beside the hero while the game is in the INTRO state and
 * plays its disappear animation when INTRO ends. State changes arrive through handle. Entering
 * INTRO builds the cloud entity and turns processing on, so update can keep the cloud's rotation
 * equal to the camera angle every frame. The first Spine event fired by the cloud's animation
 * posts its removal to the GL thread. The removal callback then clears the field and stops
 * processing, so cloudHint is non-null only while the entity exists.
 */
package com.soldatix.magnetter.screens.game.controllers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.logic.LocalGameDataStorage;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.LayerOrder;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.entity.LayerFactory;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.BoneJointComponent;
import com.soldatix.magnetter.screens.game.constants.LayerKeys;
import com.soldatix.magnetter.screens.game.events.EntityLifecycleActionInfo;
import com.soldatix.magnetter.screens.game.events.GameStateChangedInfo;
import com.soldatix.magnetter.screens.game.gamestate.StateManager;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class CloudHintController extends BaseController implements EventHandler {
    /**
     * Set when the cloud is built and cleared only by the removal callback; it also guards against
     * building a second cloud.
     */
    private Entity cloudHint;

    public CloudHintController(GameContext ctx) {
        super(ctx);
        ctx.getEvents().addHandler(this, GameStateChangedInfo.class);
    }

    @Override
    public void handle(EventInfo eventInfo, EventParams params) {
        if (eventInfo instanceof GameStateChangedInfo) {
            GameStateChangedInfo info = (GameStateChangedInfo) eventInfo;
            if (info.newState == StateManager.State.INTRO) {
                onIntroStateBegin();
            }
            if (info.oldState == StateManager.State.INTRO) {
                onIntroStateEnd();
            }
        }
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);
        if (cloudHint != null) {
            // The bone joint does not pass on rotation, so the cloud's rotation is set here each
            // frame to match the camera angle.
            Mappers.SPATIAL.get(cloudHint).setRotationDeg(ctx.getCamState().getAngle());
        }
    }

    private void onIntroStateBegin() {
        // Nothing happens if a cloud already exists or
        // LocalGameDataStorage.isFirstIntroStateShown() returns true.
        if (cloudHint != null) return;
        if (LocalGameDataStorage.isFirstIntroStateShown()) return;

        // Processing is turned on so that update runs, and the removal callback turns it off
        // again.
        setProcessing(true);

        // An existing hero-messages layer is reused; otherwise one is created with factors 1f, 1f,
        // named and added to the engine before the cloud is attached to it.
        Entity msgLayer = EntityUtils.findLayerByOrder(LayerOrder.HERO_MESSAGES, ctx);
        if (msgLayer == null) {
            msgLayer = LayerFactory.createLayer(ctx, LayerKeys.HERO_MESSAGES, 1f, 1f, LayerOrder.HERO_MESSAGES);
            Mappers.INFO.get(msgLayer).setName("Hero messages layer");
            ctx.getEngine().addEntity(msgLayer);
        }

        cloudHint = ctx.createEntity();
        DrawableUtils.initSkeleton(ctx, cloudHint, "cloud_hint");
        DrawableUtils.prepareSkelAnim(ctx, cloudHint);

        DrawableUtils.setLayer(cloudHint, msgLayer);
        // The cloud is drawn one step above the hero.
        DrawableUtils.setOrderRelative(cloudHint, ctx.getHero(), +1);

        // The text attachment is picked by locale key, so the skeleton needs a "text_tapme_"
        // attachment for every locale the game can use.
        Mappers.SKELETON.get(cloudHint).skeleton.setAttachment("text", "text_tapme_" + I18n.getLocale().key);

        EntityUtils.bindDeletion(cloudHint, ctx.getHero(), ctx);
        BoneJointComponent joint = ctx.createComponent(BoneJointComponent.class);
        // The cloud follows the hero's "body" bone at an offset of (-0.1, -0.35) and keeps its own
        // rotation and scale.
        joint.init(ctx.getHero(), "body")
                .deltaPosition(-0.1f, -0.35f)
                .inheritRotation(false)
                .inheritScale(false);
        cloudHint.add(joint);

        ctx.getEngine().addEntity(cloudHint);

        final AnimationState animState = Mappers.SKELETON_ANIM.get(cloudHint).animState;
        animState.setAnimation(0, "appear", false);
        // "appear" plays once, then "idle" is queued to loop straight after it with zero delay.
        animState.addAnimation(0, "idle", true, 0);

        // Any event on any track triggers removal, because the event name is not checked. The
        // listener detaches first so that later events cannot post a second removal.
        animState.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                animState.removeListener(this);
                // Do removal on GL thread.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        ctx.getEngine().removeEntity(cloudHint);
                    }
                });
            }
        });

        // Clearing the field here, and not where the removal is posted, keeps cloudHint pointing
        // at the entity until the entity is actually gone.
        EntityLifecycleActionInfo.onRemoved(ctx, cloudHint, new Runnable() {
            @Override
            public void run() {
                cloudHint = null;
                setProcessing(false);
            }
        });
    }

    private void onIntroStateEnd() {
        if (cloudHint == null) return;

        // Only the animation is switched here. The entity is removed later by the event listener
        // above, when an animation event fires.
        Mappers.SKELETON_ANIM.get(cloudHint).animState.setAnimation(0, "disappear", false);
    }
}
