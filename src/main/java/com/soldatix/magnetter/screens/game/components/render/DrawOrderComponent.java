/*
 * Stores an integer draw order for an entity and compares components by it, so sorting puts lower
 * values first.
 */
package com.soldatix.magnetter.screens.game.components.render;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

public class DrawOrderComponent implements Component, Comparable<DrawOrderComponent>, Pool.Poolable {

    public int order = 0;

    public DrawOrderComponent init() {
        order = 0;
        return this;
    }
    
    public DrawOrderComponent init(int order) {
        this.order = order;
        return this;
    }

    @Override
    public void reset() {
        order = 0;
    }

    @Override
    public int compareTo(DrawOrderComponent component) {
        // A negative result means this entity sorts before the other: order 2 against order 5
        // gives -3.
        return order - component.order;
    }

    public void set(int order) {
        if (this.order == order) return;
        this.order = order;
    }

}
