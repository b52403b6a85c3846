/*
 * Puts a fixture pair in a fixed order for a subclass: the fixture whose category equals
 * getLeftCategory goes first, with its own filter, into shouldCollideInternal.
 */
package com.soldatix.magnetter.screens.game.common.contacts.filter;

import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;

public abstract class BaseContactFilter {

    public boolean shouldCollide(Fixture fixtureA, Fixture fixtureB, Filter filter0, Filter filter1) {
        if (filter0.categoryBits == getLeftCategory()) {
            return shouldCollideInternal(fixtureA, fixtureB, filter0, filter1);
        } else if (filter1.categoryBits == getLeftCategory()) {
            return shouldCollideInternal(fixtureB, fixtureA, filter1, filter0);
        } else {
            // Reached when neither category matches; when both match, the first branch keeps the
            // given order.
            throw new IllegalStateException();
        }
    }

    public abstract short getLeftCategory();
    protected abstract boolean shouldCollideInternal(Fixture fixtureA, Fixture fixtureB, Filter fixtureFilterA, Filter fixtureFilterB);
}
