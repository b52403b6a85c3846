/*
 * Positions the camera relative to the hero each frame and switches between framing modes on
 * events. Four shared MutableFloats (horizontal factor, vertical factor, scale and rotation) are
 * the only link between the modes and the per-frame placement. A mode handler either sets them at
 * once or animates them through the entity action system, and updateInternal turns them into
 * camera-state x, y, scale and angle. A CameraFollowModeInfo event swaps the handler, ending the
 * old one first, while a DebugCameraScale event multiplies an extra scale factor. The hero's
 * spatial component and the general layer are looked up when the hero appears and cleared when it
 * goes.
 */
package com.soldatix.magnetter.screens.game.systems;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.soldatix.common.MutableFloat;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.screens.game.CameraState;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.SystemPriorities;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.system.HeroDependantSystem;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.render.LayerComponent;
import com.soldatix.magnetter.screens.game.events.CameraFollowModeInfo;
import com.soldatix.magnetter.screens.game.events.DebugCameraScale;
import com.soldatix.magnetter.screens.game.systems.entityactions.EntityActionSystem;
import com.soldatix.magnetter.screens.game.systems.entityactions.actions.Actions;
import com.soldatix.magnetter.screens.game.systems.entityactions.actions.mutable.ActionsMutable;

public class CameraFollowHeroSystem extends HeroDependantSystem implements EventHandler {
    private static final String TAG = CameraFollowHeroSystem.class.getSimpleName();

    private final GameContext ctx;
    private final CameraState camState;
    private EntityActionSystem actionSystem;

    private SpatialComponent heroSpatial;
    private LayerComponent generalLayer;

    public enum Mode {
        CENTERED,
        AHEAD,
        CLOSE_UP,
    }

    /**
     * Both start null, so until the first mode event the factors keep their initial values and no
     * handler updates them.
     */
    private Mode mode = null;
    private ModeHandler modeHandler = null;

    private final MutableFloat dxFactor = new MutableFloat(1f);
    private final MutableFloat dyFactor = new MutableFloat(0.5f);
    private final MutableFloat scale = new MutableFloat(0.75f);
    private final MutableFloat rotation = new MutableFloat(0f);

    /**
     * Cumulative: each DebugCameraScale event multiplies it, so two events with factor 2 leave it
     * at 4.
     */
    private final MutableFloat debugScale = new MutableFloat(1f);

    public CameraFollowHeroSystem(GameContext ctx) {
        super(SystemPriorities.CAMERA_FOLLOW);
        this.ctx = ctx;
        camState = ctx.getCamState();
    }

    @Override
    public void updateInternal(float deltaTime) {
        // The handler runs before placement, so any value it changes this frame is used below.
        ModeHandler modeHandler = this.modeHandler;
        if (modeHandler != null) {
            modeHandler.update(deltaTime);
        }

        LayerComponent layer = generalLayer;
        float camHeight = layer.cam.viewportHeight;

        { // Vertical alignment
            // dy = camHeight × (0.5 − dyFactor). A factor of 0.5 puts the camera at the hero's y;
            // with height 10 and factor 0.15, dy = 3.5 and the camera sits above the hero.
            float dy = 0.5f * camHeight - camHeight * dyFactor.get();
            camState.setY(heroSpatial.y + dy);
        }

        { // Horizontal alignment
            // The camera x is pulled toward 4 by 80% of the gap, scaled by dxFactor. With factor 1
            // and hero x 10, dx = −4.8 and camera x = 5.2; with factor 0 the camera sits on the
            // hero.
            float dx = (4f - heroSpatial.x) * 0.8f * dxFactor.get();
            camState.setX(heroSpatial.x + dx);
        }

        // Set scale
        camState.setScale(scale.get() * debugScale.get());

        // Set angle
        camState.setAngle(rotation.get());
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);

        // The action system is taken from the context only while this system is attached; mode
        // events, which start handlers, are also subscribed only for that span.
        actionSystem = ctx.getSystems().actionsInd;

        ctx.getEvents().addHandler(this,
                CameraFollowModeInfo.class,
                DebugCameraScale.class);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);

        ctx.getEvents().removeHandler(this);

        actionSystem = null;
    }

    @Override
    public void handle(EventInfo info, EventParams params) {
        if (info instanceof CameraFollowModeInfo) {
            setFollowMode(((CameraFollowModeInfo) info).getMode());
        } else if (info instanceof DebugCameraScale) {
            DebugCameraScale scaleInfo = (DebugCameraScale) info;
            float scale = debugScale.get() * scaleInfo.scaleFactor;
            debugScale.set(scale);
        }
    }

    @Override
    protected void heroAdded() {
        heroSpatial = Mappers.SPATIAL.get(hero);

        Entity generalLayer = EntityUtils.obtainGeneralLayer(ctx);
        this.generalLayer = Mappers.LAYER.get(generalLayer);
    }

    @Override
    protected void heroRemoved() {
        heroSpatial = null;
        generalLayer = null;
    }

    private void setFollowMode(Mode mode) {
        // Requesting the current mode again does nothing, so an animation already running isn't
        // restarted.
        if (this.mode == mode) return;

        this.mode = mode;

        // The old handler ends before the new one begins, so its queued actions are cleared before
        // the new handler starts its own on the same factors.
        if (modeHandler != null) {
            modeHandler.end();
            modeHandler = null;
        }

        ModeHandler modeHandler = createModeHandler(mode);
        this.modeHandler = modeHandler;

        if (modeHandler != null) {
            modeHandler.begin();
        }
    }

    private ModeHandler createModeHandler(Mode mode) {
        // A null mode fails in the switch statement itself, before the exception below is reached.
        switch (mode) {
            case CENTERED: return new CenteredModeHandler();
            case AHEAD: return new AheadModeHandler();
            case CLOSE_UP: return new CloseUpModeHandler();
        }
        throw new IllegalArgumentException("Unexpected mode: " + mode);
    }

    private interface ModeHandler {
        void begin();
        void end();
        void update(float deltaTime);
    }

    /**
     * Slow-drifting framing. On begin it fixes the horizontal factor and queues endless loops on
     * scale (0.8 and 1.1, 15 s each way) and on the vertical factor (0.2 and 0.35, 3.75 s each
     * way). Its update eases the rotation toward an eighth of the hero's rotation.
     */
    private class CinematicModeHandler implements ModeHandler {
        /**
         * Each handler owns a fresh entity as the key for its actions, so clearActions in end
         * removes only the actions this handler added.
         */
        final Entity actionOwner = new Entity();

        float rotationCurrent = 0f;

        @Override
        public void begin() {
            // The setup is posted to run later on the application thread rather than at once
            // inside begin.
            Gdx.app.postRunnable(() -> {
                dxFactor.set(0.35f);

                actionSystem.addAction(actionOwner, Actions.forever(Actions.sequence(
                        ActionsMutable.changeTo(scale, 0.8f, 15f, Interpolation.pow2),
                        ActionsMutable.changeTo(scale, 1.1f, 15f, Interpolation.pow2)
                )));

                actionSystem.addAction(actionOwner, Actions.forever(Actions.sequence(
                        ActionsMutable.changeTo(dyFactor, 0.2f, 3.75f, Interpolation.pow2),
                        ActionsMutable.changeTo(dyFactor, 0.35f, 3.75f, Interpolation.pow2)
                )));
            });
        }

        @Override
        public void end() {
            actionSystem.clearActions(actionOwner);
        }

        @Override
        public void update(float deltaTime) {
            // Rotation moves at most 15 degrees per second. With delta 0.1 the step is 1.5, so
            // from 0 toward a target of 8 it reaches 1.5; any gap under 1.5 is closed exactly.
            float rotationLag = 15f * deltaTime;

            float rotationFollow = heroSpatial.getRotationDeg() * 0.125f;
            float diff = rotationFollow - rotationCurrent;
            if (Math.abs(diff) < rotationLag) {
                rotationCurrent = rotationFollow;
            } else {
                float sign = Math.signum(diff);
                rotationCurrent += sign * rotationLag;
            }
            rotation.set(rotationCurrent);
        }
    }

    private class CloseUpModeHandler implements ModeHandler {
        final Entity actionOwner = new Entity();

        @Override
        public void begin() {
            // The target is a tenth of the hero's rotation, taken once at begin; the camera
            // doesn't follow later hero rotation in this mode.
            float targetRot = heroSpatial.getRotationDeg() * 0.1f;
            // All four factors animate together over 0.6 s: no horizontal pull, hero vertically
            // centred, scale 0.75.
            actionSystem.addAction(actionOwner, Actions.parallel(
                    ActionsMutable.changeTo(dxFactor, 0f, 0.6f),
                    ActionsMutable.changeTo(dyFactor, 0.5f, 0.6f),
                    ActionsMutable.changeTo(scale, 0.75f, 0.6f, Interpolation.pow5Out),
                    ActionsMutable.changeTo(rotation, targetRot, 0.6f, Interpolation.pow2Out)
            ));
        }

        @Override
        public void end() {
            actionSystem.clearActions(actionOwner);
        }

        @Override
        public void update(float deltaTime) {

        }
    }

    private class AheadModeHandler implements ModeHandler {
        final Entity actionOwner = new Entity();

        @Override
        public void begin() {
            // Over 1.5 s: full horizontal pull, hero low in the frame (factor 0.15), scale 1 and
            // rotation back to 0.
            actionSystem.addAction(actionOwner, Actions.parallel(
                    ActionsMutable.changeTo(dxFactor, 1f, 1.5f),
                    ActionsMutable.changeTo(dyFactor, 0.15f, 1.5f),
                    ActionsMutable.changeTo(scale, 1f, 1.5f, Interpolation.pow3),
                    ActionsMutable.changeTo(rotation, 0f, 1.5f)
            ));

        }

        @Override
        public void end() {
            actionSystem.clearActions(actionOwner);
        }

        @Override
        public void update(float deltaTime) {

        }
    }

    private class CenteredModeHandler implements ModeHandler {

        @Override
        public void begin() {
            // Values are set immediately with no animation, so end has nothing to cancel.
            dxFactor.set(0f);
            dyFactor.set(0.5f);
            scale.set(0.4f);
            rotation.set(0f);
        }

        @Override
        public void end() {

        }

        @Override
        public void update(float deltaTime) {

        }
    }
}
