/*
 * Horizontal jetpack control that keeps pushing the hero with a constant force toward the last
 * pressed side. Presses only switch the direction; touch release and the direction override are
 * ignored, so the push continues until stop is called. Each update applies the force, scaled by
 * the jetpack force ratio, to the centre of the body.
 */
package com.soldatix.magnetter.screens.game.common.hero;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.soldatix.magnetter.screens.game.common.Direction;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.DirectionComponent;
import com.soldatix.magnetter.screens.game.components.objects.HeroJetpackComponent;

public class JetpackImpactConstForceSoft implements JetpackImpact {
    private static final float X_FORCE = 5f;

    private Body body;
    private DirectionComponent directionComponent;
    private HeroJetpackComponent jetpackComponent;

    private boolean activated;
    private boolean stopped;
    /**
     * Starts false, so updates made before the first press push to the right.
     */
    private boolean forceToLeft;
    private Vector2 force;

    public JetpackImpactConstForceSoft(Entity hero, Body body) {
        this.force = new Vector2(0f, 0f);
        this.stopped = false;

        this.body = body;

        this.directionComponent = Mappers.DIRECTION.get(hero);
        this.jetpackComponent = Mappers.HERO_JETPACK.get(hero);
    }

    @Override
    public void setDirectionOverride(boolean toLeftIfTrue) {
        // Stub. This functionality is not needed for this implementation.
    }

    @Override
    public void resetDirectionOverride() {
        // Stub. This functionality is not needed for this implementation.
    }

    @Override
    public void onTouchUp(int pointer) {
        // Stub. This functionality is not needed for this implementation.
    }

    @Override
    public void leftPressed(int pointer) {
        pressed(true);
    }

    @Override
    public void rightPressed(int pointer) {
        pressed(false);
    }

    private void pressed(boolean isLeft) {
        // A reversed jetpack swaps the sides, so a left press then steers right.
        if (jetpackComponent.isReversed()) isLeft = !isLeft;

        setDirection(isLeft);
    }

    /**
     * True if forced to move to left direction, false if to move to right
     */
    public void setDirection(boolean forceToLeft) {
        // Repeated presses on the current side change nothing. Only a real change halves the
        // horizontal speed, so the turn starts with reduced momentum.
        if (activated && this.forceToLeft == forceToLeft) return;

        activated = true;
        this.forceToLeft = forceToLeft;

        Vector2 vel = body.getLinearVelocity();
        body.setLinearVelocity(vel.x / 2f, vel.y);

        updateDirection();
    }

    public void update(float delta) {
        if (stopped) {
            // Horizontal speed is zeroed on every update after stop, and nothing here clears the
            // flag; vertical speed is left to the physics.
            body.setLinearVelocity(0, body.getLinearVelocity().y);
            return;
        }

        updateForce();
        body.applyForceToCenter(force, true);
    }

    private void updateForce() {
        force.x = forceToLeft ? -X_FORCE : +X_FORCE;
        // For example, a ratio of 0.5 turns the base 5 into 2.5 units, pushing left or right.
        force.x *= jetpackComponent.getForceRatio();
    }

    private void updateDirection() {
        directionComponent.direction = forceToLeft
                ? Direction.LEFT
                : Direction.RIGHT;
    }

    @Override
    public void stop() {
        stopped = true;
    }

    @Override
    public void dispose() {
        body = null;
        directionComponent = null;
        jetpackComponent = null;
    }
}
