/*
 * Links an entity to a layer entity. It offers shortcuts to that layer's draw order, layer and
 * info components through the shared mappers. init checks the target against the LAYER family
 * before storing it, and reset only forgets the reference.
 */
package com.soldatix.magnetter.screens.game.components.render;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.magnetter.screens.game.common.entity.Families;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.InfoComponent;

public class LayerRefComponent implements Component, Pool.Poolable {

    public Entity layerEntity;

    public LayerRefComponent init(Entity layerEntity) {
        if (layerEntity == null)
            throw new NullPointerException("Layer entity is null");
        // Rejects any entity that does not match Families.LAYER, so the getters below always read
        // from an entity of that family.
        if (!Families.LAYER.matches(layerEntity))
            throw new IllegalArgumentException("Entity is not of layer type " + layerEntity);

        this.layerEntity = layerEntity;
        return this;
    }

    /**
     * Reads the component fresh from the layer entity on each call, so later changes to that
     * entity are seen without re-initialising this one.
     */
    public DrawOrderComponent getOrder() {
        return Mappers.DRAW_ORDER.get(layerEntity);
    }

    public LayerComponent getLayer() {
        return Mappers.LAYER.get(layerEntity);
    }

    public InfoComponent getInfo() {
        return Mappers.INFO.get(layerEntity);
    }

    @Override
    public void reset() {
        this.layerEntity = null;
    }

}
