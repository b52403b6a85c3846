/*
 * Horizontal jetpack control that tracks several touches held at once. The latest held touch sets
 * the push direction, and lifting it falls back to the most recent touch still held. With no touch
 * held the direction is UNDEFINED, and updates ease horizontal speed toward zero instead of
 * pushing. A direction override blocks every other direction until it is reset; the direction is
 * then worked out again from the touches. Each accepted change halves horizontal speed and writes
 * the direction into the hero's direction component.
 */
package com.soldatix.magnetter.screens.game.common.hero;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.soldatix.magnetter.screens.game.common.Direction;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.DirectionComponent;
import com.soldatix.magnetter.screens.game.components.objects.HeroJetpackComponent;

import java.util.Stack;

// TODO refactor (reuse TouchData?)
// Features:
// - Acceleration by directions.
// - Decrease speed to zero when no directions pressed.
// - Change speed direction instantly on any pressed.
public class JetpackImpactStabil implements JetpackImpact {
    private static final float X_FORCE = 7f;

    // Actual entities/components for hero.
    private Body body;
    private DirectionComponent directionComponent;
    private HeroJetpackComponent jetpackComponent;

    // Jetpack impact settings data.
    private boolean stopped;
    private Vector2 force;
    private Direction forceDirection;
    private Direction forceDirectionOverride;
    private boolean activated;

    /**
     * The touch now in control. It is kept out of touchStack, which holds only earlier touches
     * that are still pressed, with the newest on top.
     */
    private TouchData currentTouch;
    private final Stack<TouchData> touchStack;

    private class TouchData {
        public int pointer;
        public boolean isLeft;

        private TouchData(int pointer, boolean isLeft) {
            this.pointer = pointer;
            this.isLeft = isLeft;
        }
    }

    public JetpackImpactStabil(Entity hero, Body body) {
        this.force = new Vector2(0f, 0f);
        this.stopped = false;

        this.body = body;

        this.directionComponent = Mappers.DIRECTION.get(hero);
        this.jetpackComponent = Mappers.HERO_JETPACK.get(hero);
        touchStack = new Stack<TouchData>();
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

        if (currentTouch != null) {
            // The previous controlling touch is parked so it can take over again if the new one is
            // lifted first.
            touchStack.add(currentTouch);
        }
        currentTouch = new TouchData(pointer, isLeft);

        setDirection(resolveForceDirection());
    }

    private Direction resolveForceDirection() {
        if (currentTouch == null) return Direction.UNDEFINED;
        return currentTouch.isLeft ? Direction.LEFT : Direction.RIGHT;
    }

    @Override
    public void onTouchUp(int pointer) {
        if (currentTouch != null) {
            if (currentTouch.pointer == pointer) {
                currentTouch = null;
            } else {
                // A lifted touch that is not in control is just dropped from the stack, and the
                // direction stays with currentTouch.
                TouchData touchData = findTouchDataInStack(pointer);
                if (touchData != null) {
                    touchStack.remove(touchData);
                }
            }
        }
        // Example: left with pointer 0, then right with pointer 1 gives RIGHT; lifting pointer 1
        // pops pointer 0 back, and the direction returns to LEFT.
        if (currentTouch == null && touchStack.size() > 0) {
            currentTouch = touchStack.pop();
        }
        setDirection(resolveForceDirection());
    }

    private TouchData findTouchDataInStack(int pointer) {
        for (TouchData touchData : touchStack) {
            if (touchData.pointer == pointer) {
                return touchData;
            }
        }
        return null;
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
        // While an override is set, only its own direction gets through, so touches pointing
        // elsewhere neither turn the hero nor cut its speed.
        if (forceDirectionOverride != null && forceDirectionOverride != forceDirection) {
            return;
        }
        // forceDirection starts as UNDEFINED but activated starts false, so the first call always
        // runs, even when it passes UNDEFINED.
        if (activated && this.forceDirection == forceDirection) return;

        activated = true;
        this.forceDirection = forceDirection;

        Vector2 vel = body.getLinearVelocity();
        body.setLinearVelocity(vel.x * 0.5f, vel.y);

        updateDirection();
    }

    public void update(float delta) {
        Vector2 linVel = body.getLinearVelocity();
        if (stopped) {
            body.setLinearVelocity(0, linVel.y);
            return;
        }

        updateForce();
        if (forceDirection == Direction.UNDEFINED) {
            // A lerp of 0.05 keeps 95 percent of the speed on each update: for example, 4 becomes
            // 3.8, then 3.61.
            float linVelX = MathUtils.lerp(linVel.x, 0, 0.05f);
            body.setLinearVelocity(linVelX, linVel.y);
        } else {
            body.applyForceToCenter(force, true);
        }
    }

    private void updateForce() {
        switch (forceDirection) {
            case UNDEFINED:
                // This value is never applied, because update eases the speed instead of pushing
                // when the direction is UNDEFINED.
                force.x = 0;
                break;
            case LEFT:
                force.x = -X_FORCE;
                break;
            case RIGHT:
                force.x = +X_FORCE;
                break;
        }
        force.x *= jetpackComponent.getForceRatio();
    }

    private void updateDirection() {
        directionComponent.direction = forceDirection;
    }

    @Override
    public void stop() {
        // Takes effect from the next update on: horizontal speed is zeroed every frame, and both
        // the force and the easing are skipped.
        stopped = true;
    }

    @Override
    public void dispose() {
        body = null;
        directionComponent = null;
        jetpackComponent = null;
    }
}
