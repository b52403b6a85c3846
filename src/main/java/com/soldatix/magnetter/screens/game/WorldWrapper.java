/*
 * Advances a Box2D world with downward gravity of 10 in fixed sub-steps, for a play area of 8 by 6
 * units with a 0.4 border. The constructor turns off automatic force clearing so that forces
 * applied before a frame act on every sub-step of step. step then clears them once at the end.
 */
package com.soldatix.magnetter.screens.game;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Disposable;

public class WorldWrapper implements Disposable {

    public static final float WORLD_WIDTH = 8f;
    public static final float WORLD_HEIGHT = 6f;
    public static final float BORDER_WIDTH = 0.4f;

    private static final Vector2 GRAVITY = new Vector2(0, -10);
    private static float FIXED_TIMESTEP = 1f / 120;
    private static float MINIMUM_TIMESTEP = 1f / 600;
    private static int VELOCITY_ITERATIONS = 6;
    private static int POSITION_ITERATIONS = 2;
    private static final int MAXIMUM_NUMBER_OF_STEPS = 20;

    private World world;

    public WorldWrapper() {
        world = new World(GRAVITY, true);
        world.setAutoClearForces(false);
    }

    public void setContactListener(ContactListener listener){
        world.setContactListener(listener);
    }

    /**
     * Splits delta into steps of at most 1/120 s, capped at 20 steps, so at most 1/6 s is
     * simulated per call and any time beyond that is dropped. Example with 0.018: the first step
     * of 1/120 leaves 0.00967. The second takes 1/120 and leaves 0.00133, which is below 1/600, so
     * it becomes a single 0.00967 step.
     */
    public void step(float delta) {
        float frameTime = delta;
        int iterations = 0;
        while (frameTime > 0 && iterations < MAXIMUM_NUMBER_OF_STEPS) {
            float deltaTime = Math.min(frameTime, FIXED_TIMESTEP);
            frameTime -= deltaTime;
            // Fold a tiny leftover into the current step instead of simulating it separately
            if (frameTime < MINIMUM_TIMESTEP) {
                deltaTime += frameTime;
                frameTime = 0;
            }
            world.step(deltaTime, VELOCITY_ITERATIONS, POSITION_ITERATIONS);
            iterations++;
        }
        world.clearForces();
    }

    public World getWorld() {
        return world;
    }

    @Override
    public void dispose() {
        world.dispose();
    }

    public float getWorldHeight() {
        return WORLD_HEIGHT;
    }

    public float getWorldWidth() {
        return WORLD_WIDTH;
    }
}
