/*
 * Holds a tint color for an entity, which is white by default and after reset.
 */
package com.soldatix.magnetter.screens.game.components.render;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Pool;

public class TintComponent implements Component, Pool.Poolable {

    /**
     * The field is final and owned by the component: init copies values into it, so a caller's
     * Color object is never kept.
     */
    public final Color color = new Color();

    public TintComponent init() {
        color.set(Color.WHITE);
        return this;
    }

    public TintComponent init(Color color) {
        this.color.set(color);
        return this;
    }

    public TintComponent init(int rgba) {
        // rgba packs one byte per channel with red highest, as Color.set(int) reads it.
        this.color.set(rgba);
        return this;
    }

    @Override
    public void reset() {
        color.set(Color.WHITE);
    }

}
