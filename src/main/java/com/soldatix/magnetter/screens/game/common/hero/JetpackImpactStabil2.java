/*
 * Horizontal jetpack control built on an ordered array of pooled touch records, where the last
 * entry decides the push direction. Each press moves its pointer's record to the top; each release
 * removes that pointer's record and returns it to the pool. An accepted direction change resets a
 * timer, halves horizontal speed, updates the direction component and dispatches an OnControlEvent
 * naming the new action. Force starts high right after a change and falls linearly to its minimum
 * over half a second. With no direction, horizontal speed decays by a fixed factor on each update.
 */
package com.soldatix.magnetter.screens.game.common.hero;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.soldatix.common.eventmanager.ashley.EntityEventManager;
import com.soldatix.magnetter.screens.game.common.Direction;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.DirectionComponent;
import com.soldatix.magnetter.screens.game.components.objects.HeroJetpackComponent;

// Features:
// - Acceleration by directions.
// - Decrease speed to zero when left and right direction are not pressed / unpressed.
// - !!! Change speed direction instantly on any pressed !!!
// - Stack to track pressed directions
public class JetpackImpactStabil2 implements JetpackImpact {
    private static final float X_FORCE_MIN = 7f;
    private static final float X_FORCE_MAX = 20f;
    private static final float X_FORCE_RAMP_DURATION = 0.5f;
    private static final Interpolation X_FORCE_RAMP_INTERPOLATION = Interpolation.linear;

    // Hero components.
    private final EntityEventManager eventManager;
    private final Body body;
    private final DirectionComponent directionComponent;
    private final HeroJetpackComponent jetpackComponent;

    // Jetpack impact settings data.
    private boolean stopped;
    private final Vector2 force;
    private Direction forceDirection;
    private Direction forceDirectionOverride;
    private boolean activated;

    // Time since last direction changing.
    // Needed to make acceleration dependant on elapsed time.
    private float timeSinceDirChange = 0;

    private final Array<TouchData> touchStack;

    /**
     * Equality and hash use only the pointer, so two records for the same pointer count as equal
     * whatever their side.
     */
    static class TouchData implements Pool.Poolable {
        public int pointer = -1;
        public boolean isLeft = false;

        public TouchData init(int pointer, boolean isLeft) {
            this.pointer = pointer;
            this.isLeft = isLeft;
            return this;
        }

        @Override
        public void reset() {
            this.pointer = -1;
            this.isLeft = false;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            TouchData touchData = (TouchData) o;
            return pointer == touchData.pointer;
        }

        @Override
        public int hashCode() {
            return pointer;
        }
    }

    public JetpackImpactStabil2(EntityEventManager eventManager, Entity hero, Body body) {
        this.eventManager = eventManager;
        this.force = new Vector2(0f, 0f);
        this.stopped = false;

        this.body = body;

        this.directionComponent = Mappers.DIRECTION.get(hero);
        this.jetpackComponent = Mappers.HERO_JETPACK.get(hero);
        // Ordered, so removing an entry from the middle keeps the press order of the remaining
        // touches.
        touchStack = new Array<>(true, 8);
        forceDirection = Direction.UNDEFINED;
    }

    @Override
    public void leftPressed(int pointer) {
        pressed(true, pointer);
    }

    @Override
    public void rightPressed(int pointer) {
        pressed(false, pointer);
    }

    private void pressed(boolean isLeft, int pointer) {
        if (jetpackComponent.isReversed()) isLeft = !isLeft;

        // A fresh record is taken from the shared pool for every press, even when the pointer is
        // already present.
        TouchData touchData = Pools.obtain(TouchData.class).init(pointer, isLeft);

        // Bring up the data if it using the same pointer as a request.
        touchStack.removeValue(touchData, false);

        touchStack.add(touchData);

        setDirection(resolveForceDirection());
    }

    private Direction resolveForceDirection() {
        if (touchStack.size == 0) return Direction.UNDEFINED;
        // The last element is the most recent press that is still held.
        return touchStack.peek().isLeft ? Direction.LEFT : Direction.RIGHT;
    }

    @Override
    public void onTouchUp(int pointer) {
        int touchDataIndex = findTouchDataIndexInStack(pointer);
        if (touchDataIndex >= 0) {
            // Removing by index keeps the order of the others; if the released touch was on top,
            // the next newest touch takes over.
            Pools.free(touchStack.removeIndex(touchDataIndex));
        }
        setDirection(resolveForceDirection());
    }

    private int findTouchDataIndexInStack(int pointer) {
        for (int i = 0, size = touchStack.size; i < size; i++) {
            if (touchStack.get(i).pointer == pointer) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void setDirectionOverride(boolean toLeftIfTrue) {
        forceDirectionOverride = toLeftIfTrue ? Direction.LEFT : Direction.RIGHT;
        setDirection(forceDirectionOverride);
    }

    @Override
    public void resetDirectionOverride() {
        forceDirectionOverride = null;
        setDirection(resolveForceDirection());
    }

    /**
     * True if forced to move to left direction, false if to move to right
     */
    public void setDirection(boolean forceToLeft) {
        // Irrelevant to this implementation.
    }

    private void setDirection(Direction forceDirection) {
        // An active override lets only its own direction through, so touches pointing elsewhere
        // neither turn the hero nor dispatch events.
        if (forceDirectionOverride != null && forceDirectionOverride != forceDirection) {
            return;
        }
        if (activated && this.forceDirection == forceDirection) return;

        activated = true;
        this.forceDirection = forceDirection;
        // Restarts the force ramp, so every change, including a return to an earlier side, begins
        // at full force.
        timeSinceDirChange = 0;

        Vector2 vel = body.getLinearVelocity();
        body.setLinearVelocity(vel.x * 0.5f, vel.y);

        updateDirection();

        // Sent only for accepted changes, so repeated presses on the current side produce no
        // event.
        JetpackImpact.OnControlEvent.dispatch(eventManager,
                forceDirection == Direction.UNDEFINED
                        ? JetpackImpact.OnControlEvent.Action.START_IDLE
                        : forceDirection == Direction.LEFT
                        ? JetpackImpact.OnControlEvent.Action.START_TURN_LEFT
                        : JetpackImpact.OnControlEvent.Action.START_TURN_RIGHT
        );
    }

    public void update(float delta) {
        // Counted before the stopped check, so this time keeps running while the hero is stopped.
        timeSinceDirChange += delta;

        Vector2 linVel = body.getLinearVelocity();
        if (stopped) {
            body.setLinearVelocity(0, linVel.y);
            return;
        }

        updateForce();
        if (forceDirection == Direction.UNDEFINED) {
            // Keeps 91 percent on each update: for example, 10 becomes 9.1, then about 8.28.
            float linVelX = linVel.x * 0.91f;
            body.setLinearVelocity(linVelX, linVel.y);
        } else {
            body.applyForceToCenter(force, true);
        }
    }

    private void updateForce() {
        float forceAmount = X_FORCE_MIN;
        // From 0.5 s onward, the force stays at the minimum of 7.
        if (timeSinceDirChange < X_FORCE_RAMP_DURATION) {
            // progress is timeSinceDirChange divided by 0.5. At 0.25 s it is 0.5, and linear
            // interpolation from 20 to 7 gives 13.5.
            float progress = 1 - (X_FORCE_RAMP_DURATION - timeSinceDirChange) / X_FORCE_RAMP_DURATION;
            forceAmount = X_FORCE_RAMP_INTERPOLATION.apply(X_FORCE_MAX, X_FORCE_MIN, progress);
        }

        switch (forceDirection) {
            case UNDEFINED:
                force.x = 0;
                break;
            case LEFT:
                force.x = -forceAmount;
                break;
            case RIGHT:
                force.x = +forceAmount;
                break;
        }
        // The ratio also scales the ramped value: for example, a ratio of 2 turns 13.5 into 27.
        force.x *= jetpackComponent.getForceRatio();
    }

    private void updateDirection() {
        directionComponent.direction = forceDirection;
    }

    @Override
    public void stop() {
        stopped = true;
    }

    @Override
    public void dispose() {
        // Returns every record still held to the pool.
        Pools.freeAll(touchStack);
    }
}
