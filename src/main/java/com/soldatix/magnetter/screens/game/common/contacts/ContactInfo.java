/*
 * A poolable snapshot of one contact: both entities, their collision types, both fixtures and a
 * contact point. It lets a contact be queued and resolved after the physics callback that reported
 * it has returned.
 */
package com.soldatix.magnetter.screens.game.common.contacts;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.magnetter.screens.game.common.CollisionType;

public class ContactInfo implements Pool.Poolable {

    private Entity entityA;
    private CollisionType aType;

    private Entity entityB;
    private CollisionType bType;

    /**
     * Final and owned by this object. set copies the given coordinates into it rather than keeping
     * the caller's vector, so later writes to that vector leave the stored position unchanged.
     */
    private final Vector2 contactPos = new Vector2();

    private Fixture fixtureA;
    private Fixture fixtureB;

    public void set(Entity entityA, Entity entityB, CollisionType aType, CollisionType bType, Vector2 contactPos, Fixture fixtureA, Fixture fixtureB) {
        this.entityA = entityA;
        this.entityB = entityB;
        this.aType = aType;
        this.bType = bType;
        this.contactPos.set(contactPos);
        this.fixtureA = fixtureA;
        this.fixtureB = fixtureB;
    }

    public Entity getA() {
        return entityA;
    }

    public Entity getB() {
        return entityB;
    }

    public CollisionType getaType() {
        return aType;
    }

    public CollisionType getbType() {
        return bType;
    }

    public Vector2 getContactPos() {
        return contactPos;
    }

    public Fixture getFixtureA() {
        return fixtureA;
    }

    public Fixture getFixtureB() {
        return fixtureB;
    }

    /**
     * Freeing this object to its pool runs this method. It drops the entity and fixture
     * references, so an idle pooled object holds none of them, and it zeroes the owned vector in
     * place.
     */
    @Override
    public void reset() {
        entityA = null;
        entityB = null;
        aType = null;
        bType = null;
        contactPos.setZero();
        fixtureA = null;
        fixtureB = null;
    }
}
