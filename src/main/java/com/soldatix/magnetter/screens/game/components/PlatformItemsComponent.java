package com.soldatix.magnetter.screens.game.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Pool.Poolable;
import com.badlogic.gdx.utils.SnapshotArray;

/**
 * Belongs to the object that has one or more items attached to it
 */
public class PlatformItemsComponent implements Component, Poolable {
    /**
     * SnapshotArray allows items to be removed while an iteration over a snapshot is running.
     */
    public final SnapshotArray<Entity> items = new SnapshotArray<Entity>();

    @Override
    public void reset() {
        items.clear();
    }
}
