/*
 * Pooled list of asset path strings; both init overloads and add append to the same array, and
 * reset empties it so reuse starts with no paths.
 */
package com.soldatix.magnetter.screens.game.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool.Poolable;

/**
 * Contains a list of dependencies represented by paths of assets.
 */
public class LocalAssetsComponent implements Component, Poolable {

    public final Array<String> dependencies = new Array<String>();

    /**
     * Appends rather than replaces, so calling init again on an instance that was not reset
     * accumulates paths.
     */
    public LocalAssetsComponent init(String dependency) {
        dependencies.add(dependency);
        return this;
    }

    public LocalAssetsComponent init(String... dependencies) {
        this.dependencies.addAll(dependencies);
        return this;
    }

    @Override
    public void reset() {
        dependencies.clear();
    }

    public void add(String path) {
        dependencies.add(path);
    }
}
