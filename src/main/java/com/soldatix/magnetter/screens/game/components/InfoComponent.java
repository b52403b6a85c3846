package com.soldatix.magnetter.screens.game.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

/**
 * Debug name of an entity. Layers and drawables need it to match their families.
 */
public class InfoComponent implements Component, Pool.Poolable {

    private String name;

    public InfoComponent init() {
        return this;
    }

    public InfoComponent init(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void reset() {
        name = null;
    }

    @Override
    public String toString() {
        return name;
    }
}
