/*
 * Shakes the camera by adding a temporary offset to the camera state for a window of systems each
 * frame. Shake events are merged in an accumulator, and on update the strongest pending one
 * becomes a path-following action that writes into a shared offset. The offset is added to the
 * camera state here and subtracted again by a companion system at a later priority, which this
 * system adds to and removes from the engine along with itself. Each shake that starts also
 * triggers a device vibration graded by strength.
 */
package com.soldatix.magnetter.screens.game.systems;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Path;
import com.badlogic.gdx.math.Vector2;
import com.soldatix.common.MutableFloat;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.common.path.PolylinePath;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.VibroManager;
import com.soldatix.magnetter.screens.game.CameraState;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.SystemPriorities;
import com.soldatix.magnetter.screens.game.events.CameraShakeInfo;
import com.soldatix.magnetter.screens.game.systems.entityactions.actions.TemporalAction;

public class CameraShakeSystem extends EntitySystem implements EventHandler {
    private static final int SHAKE_WAYPOINT_AMOUNT = 5;

    private final GameContext ctx;

    /**
     * Only gates incoming events; shakes already accumulated or running continue while disabled.
     */
    private boolean enabled = true;

    /**
     * Offsets shared by this system, the companion system and running shake actions; angle and
     * scale are applied and removed the same way as position.
     */
    private final CamParams camParams;
    private final CameraState camState;
    private final CameraShakeAccumulator shakeAccumulator;
    private final ShakeShiftRemoveSystem shakeRemoveSystem;

    public CameraShakeSystem(GameContext ctx) {
        super(SystemPriorities.CAMERA_SHAKE_PRE);
        this.ctx = ctx;
        camParams = new CamParams();
        camState = ctx.getCamState();
        shakeAccumulator = new CameraShakeAccumulator();
        shakeRemoveSystem = new ShakeShiftRemoveSystem(camState, camParams);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);

        engine.addSystem(shakeRemoveSystem);

        ctx.getEvents().addHandler(this, CameraShakeInfo.class);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);

        engine.removeSystem(shakeRemoveSystem);

        ctx.getEvents().removeHandler(this);
    }

    @Override
    public void update(float deltaTime) {
        // Shake camera if it's activated
        if (shakeAccumulator.active) {
            // Several events in one frame produce a single shake, started here; the reset leaves
            // the next frame starting empty.
            shakeCamera(shakeAccumulator.duration, shakeAccumulator.strength);
            shakeAccumulator.reset();
        }

        // Shift camera params
        camState.setX(camState.getX() + camParams.position.x);
        camState.setY(camState.getY() + camParams.position.y);
        camState.setAngle(camState.getAngle() + camParams.angle.get());
        camState.setScale(camState.getScale()    + camParams.scale.get());
    }

    @Override
    public void handle(EventInfo info, EventParams params) {
        if (info instanceof CameraShakeInfo && enabled) {
            handleShakeEvent((CameraShakeInfo) info);
        }
    }

    private void handleShakeEvent(CameraShakeInfo info) {
        shakeAccumulator.add(info.getDuration(), info.getStrength());
    }

    public void shakeCamera(float duration, float strength) {
        Path<Vector2> shakePath = generateShakePath(SHAKE_WAYPOINT_AMOUNT, strength);

        MoveByPathAction action = new MoveByPathAction();
        action.setDuration(duration);
        action.setInterpolation(Interpolation.pow4Out);
        action.setPath(shakePath);
        action.setVector(camParams.position);

        // Actions go to the context's actions system; pow4Out makes most of the travel happen
        // early in the duration.
        ctx.getSystems().actions.addAction(action);

        vibrate(strength);
    }

    private Path<Vector2> generateShakePath(int waypointCount, float strength) {
        PolylinePath.Builder pathBuilder = new PolylinePath.Builder();
        pathBuilder.point(new Vector2());

        // TMP_VEC2 is rotated in place between points, and each point is copied into a new
        // Vector2, so the shared vector itself is never stored in the path.
        Vector2 wayPt = TMP_VEC2.set(strength, 0f).rotate(MathUtils.random() * 360f);
        for (int i = 0; i < waypointCount; i++) {
            // The multiplier falls linearly from 1 to 0. With 5 waypoints it is 1, 0.75, 0.5, 0.25
            // and 0, so the path starts and ends at the origin. waypointCount must exceed 1, or
            // the division is by zero.
            float posMul = 1f - (float)i / (waypointCount-1);
            float dx = wayPt.x * posMul;
            float dy = wayPt.y * posMul;

            pathBuilder.point(new Vector2(dx, dy));

            if (i != waypointCount-1) {
                // Turning by 120–240 degrees sends each next waypoint roughly to the opposite side
                // of the origin.
                wayPt.rotate(120f + MathUtils.random() * 120f);
            }
        }
        return pathBuilder.build();
    }

    private void vibrate(float strength) {
        VibroManager vibroManager = App.inst().getVibroManager();
        // Strength below 0.4 is weak, from 0.4 up to but not including 1 is moderate, and 1 and
        // above is strong.
        if (strength < 0.4f) {
            vibroManager.vibrateWeak();
        } else if (strength < 1f) {
            vibroManager.vibrateModerate();
        } else {
            vibroManager.vibrateStrong();
        }
    }

    private static class CamParams {
        public final Vector2 position = new Vector2();
        public final MutableFloat angle = new MutableFloat(0f);
        public final MutableFloat scale = new MutableFloat(0f);

        public void reset() {
            position.set(0f,0f);
            angle.set(0f);
            scale.set(0f);
        }
    }

    private static class ShakeShiftRemoveSystem extends EntitySystem {
        private final CameraState camState;
        private final CamParams camParams;

        public ShakeShiftRemoveSystem(CameraState camState, CamParams camParams) {
            super(SystemPriorities.CAMERA_SHAKE_POST);

            this.camState = camState;
            this.camParams = camParams;
        }

        @Override
        public void update(float deltaTime) {
            super.update(deltaTime);

            camState.setX(camState.getX() - camParams.position.x);
            camState.setY(camState.getY() - camParams.position.y);
            camState.setAngle(camState.getAngle() -   camParams.angle.get());
            camState.setScale(camState.getScale() -   camParams.scale.get());
        }
    }

    private static class MoveByPathAction extends TemporalAction {
        /**
         * Scratch vector shared by every instance; path.valueAt writes into it and the result is
         * copied into the target at once.
         */
        private static final Vector2 tmpVec2 = new Vector2();

        private Path<Vector2> path;
        private Vector2 vector;

        @Override
        public void reset() {
            super.reset();
            path = null;
            vector = null;
        }

        @Override
        protected void update(float percent) {
            // Overlapping shakes all write the same target vector, so the one updated last in a
            // frame decides the offset.
            Vector2 value = path.valueAt(tmpVec2, percent);
            vector.set(value);
        }

        public void setPath(Path<Vector2> path) {
            this.path = path;
        }

        public void setVector(Vector2 vector) {
            this.vector = vector;
        }
    }

    private static class CameraShakeAccumulator {
        private float duration;
        private float strength;
        private boolean active = false;

        public void add(float duration, float strength) {
            // The strongest request wins and brings its duration with it; a weaker or equal one
            // only marks the accumulator active. On an empty accumulator, a request of strength 0
            // still starts a shake, with duration and strength 0.
            active = true;
            if (strength > this.strength) {
                this.duration = duration;
                this.strength = strength;
            }
        }

        public void reset() {
            active = false;
            duration = 0f;
            strength = 0f;
        }
    }

    private final static Vector2 TMP_VEC2 = new Vector2();

}
