/*
 * Pooled component tagging an entity with a PickableItemType, which init sets and reset clears to
 * null.
 */
package com.soldatix.magnetter.screens.game.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;
import com.soldatix.magnetter.screens.game.common.PickableItemType;

public class PickableItemTypeComponent implements Component, Poolable {

    public PickableItemType type;

    public PickableItemTypeComponent init(PickableItemType type) {
        this.type = type;
        return this;
    }

    @Override
    public void reset() {
        type = null;
    }
}
