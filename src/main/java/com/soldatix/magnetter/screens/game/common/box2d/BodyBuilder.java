/*
 * Fluent builder for Box2D bodies. A static factory creates the body in the world at once, and the
 * chained setters change that body in place. fixture() hands off to a FixtureBuilder, whose
 * build() returns to this builder, and build() here returns the body. Box2D rejects body creation
 * while the world is stepping, so the factories must not be called from inside a world step or
 * callback.
 */
package com.soldatix.magnetter.screens.game.common.box2d;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;

public class BodyBuilder {
    private final Vector2 tmp = new Vector2();
    private final World world;
    private final Body body;

    private BodyBuilder(World world, float x, float y, float angle, BodyDef.BodyType type) {
        this.world = world;

        BodyDef def = new BodyDef();
        def.type = type;
        // Callers pass angles in degrees and Box2D uses radians, so the value is converted here;
        // for example, 90 becomes about 1.5708.
        def.angle = angle * MathUtils.degreesToRadians;
        def.position.set(x, y);
        body = world.createBody(def);
    }

    /**
     * Makes a dynamic body with the bullet flag set. Box2D then uses continuous collision
     * detection so that a fast body does not pass through thin bodies between steps.
     */
    private BodyBuilder(World world, float x, float y, float angle) {
        this.world = world;

        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.DynamicBody;
        def.position.set(x, y);
        def.angle = angle * MathUtils.degreesToRadians;
        def.bullet = true;
        body = world.createBody(def);
    }

    public static BodyBuilder dynamicBody(World world, float x, float y, float angle) {
        return new BodyBuilder(world, x, y, angle, BodyDef.BodyType.DynamicBody);
    }

    public static BodyBuilder staticBody(World world, float x, float y, float angle) {
        return new BodyBuilder(world, x, y, angle, BodyDef.BodyType.StaticBody);
    }

    /**
     * Kinematic bodies always start at angle zero.
     */
    public static BodyBuilder kinematicBody(World world, float x, float y) {
        return new BodyBuilder(world, x, y, 0, BodyDef.BodyType.KinematicBody);
    }

    public static BodyBuilder bulletBody(World world, float x, float y, float angle) {
        return new BodyBuilder(world, x, y, angle);
    }

    public BodyBuilder setFixedRotation() {
        body.setFixedRotation(true);
        return this;
    }

    public BodyBuilder velocity(Vector2 velocity) {
        body.setLinearVelocity(velocity);
        return this;
    }

    public BodyBuilder angularVelocity(float velocity) {
        body.setAngularVelocity(velocity);
        return this;
    }

    public BodyBuilder userData(Object userData) {
        body.setUserData(userData);
        return this;
    }

    /**
     * Both anchors are the same world point, so initialize gives the distance joint a rest length
     * of zero. The created joint is neither stored nor returned.
     */
    public BodyBuilder joint(Body other, float x, float y) {
        DistanceJointDef jointDef = new DistanceJointDef();
        jointDef.initialize(body, other, new Vector2(x, y), new Vector2(x, y));
        world.createJoint(jointDef);
        return this;
    }

    public BodyBuilder gravityScale(float gravity) {
        body.setGravityScale(gravity);
        return this;
    }

    /**
     * Each call starts a new FixtureBuilder on the same body, so fixture()...build() can be
     * chained again to add more fixtures.
     */
    public FixtureBuilder fixture() {
        return new FixtureBuilder(this, body);
    }

    /**
     * Returns the body created in the constructor, so repeated calls return the same instance.
     */
    public Body build() {
        return body;
    }
}
