/*
 * Gathers fixture settings into one FixtureDef with a single shape, then creates the fixture on
 * the body given by BodyBuilder.fixture(). Setters may be called in any order, but exactly one
 * shape method is allowed, and a second one throws IllegalStateException. build() returns the
 * parent BodyBuilder so more fixtures can be chained. buildAndGet() returns the Fixture itself,
 * for example to pass later to Box2dUtil.setMask(body, mask, fixture).
 */
package com.soldatix.magnetter.screens.game.common.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;

public class FixtureBuilder {

    private final FixtureDef fixtureDef = new FixtureDef();
    private Shape shape;
    private BodyBuilder bodyBuilder;
    private Body body;

    public FixtureBuilder(BodyBuilder bodyBuilder, Body body) {
        this.bodyBuilder = bodyBuilder;
        this.body = body;
    }

    public FixtureBuilder density(float density) {
        fixtureDef.density = density;
        return this;
    }

    public FixtureBuilder friction(float friction) {
        fixtureDef.friction = friction;
        return this;
    }

    public FixtureBuilder restitution(float restitution) {
        fixtureDef.restitution = restitution;
        return this;
    }

    public FixtureBuilder setSensor() {
        fixtureDef.isSensor = true;
        return this;
    }

    /**
     * Filter fields that are never set keep the libGDX defaults: category 0x0001, and mask -1,
     * which collides with every category.
     */
    public FixtureBuilder maskBits(short mask) {
        fixtureDef.filter.maskBits = mask;
        return this;
    }

    public FixtureBuilder categoryBits(short category) {
        fixtureDef.filter.categoryBits = category;
        return this;
    }

    public FixtureBuilder circleShape(float radius) {
        checkShapeIsNull();
        CircleShape cs = new CircleShape();
        cs.setRadius(radius);
        fixtureDef.shape = cs;
        this.shape = cs;

        return this;
    }

    public FixtureBuilder circleShape(float radius, Vector2 position) {
        checkShapeIsNull();
        CircleShape cs = new CircleShape();
        cs.setRadius(radius);
        // position offsets the circle's centre from the body origin, in body-local coordinates.
        cs.setPosition(position);
        fixtureDef.shape = cs;
        this.shape = cs;

        return this;
    }

    /**
     * vertices is a flat array of x, y pairs in body-local coordinates.
     */
    public FixtureBuilder polygonShape(float[] vertices) {
        checkShapeIsNull();
        PolygonShape ps = new PolygonShape();
        ps.set(vertices);
        fixtureDef.shape = ps;
        this.shape = ps;

        return this;
    }

    /**
     * hw and hh are half sizes, so rectShape(1, 0.5f) makes a 2 by 1 box centred on the body
     * origin.
     */
    public FixtureBuilder rectShape(float hw, float hh) {
        checkShapeIsNull();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(hw, hh);
        fixtureDef.shape = shape;
        this.shape = shape;
        return this;
    }

    /**
     * Box2D's setAsBox takes this angle in radians, unlike BodyBuilder, which takes degrees.
     */
    public FixtureBuilder rectShape(float hw, float hh, Vector2 center, float angle) {
        checkShapeIsNull();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(hw, hh, center, angle);
        fixtureDef.shape = shape;
        this.shape = shape;
        return this;
    }

    public BodyBuilder build() {
        create();
        return bodyBuilder;
    }

    public Fixture buildAndGet() {
        return create();
    }

    private Fixture create() {
        Fixture fixture = body.createFixture(fixtureDef);
        // Box2D copies the shape into the fixture, so the native shape memory is released right
        // after creation.
        shape.dispose();
        return fixture;
    }

    private void checkShapeIsNull() {
        if (this.shape != null) {
            throw new IllegalStateException("Shape already created");
        }
    }
}
