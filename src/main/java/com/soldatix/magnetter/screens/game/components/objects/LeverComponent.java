/*
 * Holds an optional lever icon. init sets nothing, so the icon comes only from the chained icon
 * call and stays null otherwise; reset nulls it again for reuse.
 */
package com.soldatix.magnetter.screens.game.components.objects;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.magnetter.screens.game.common.lever.LeverIcon;

public class LeverComponent implements Component, Pool.Poolable {

    public LeverIcon icon;

    public LeverComponent() {
    }

    public LeverComponent init() {
        return this;
    }

    public LeverComponent icon(LeverIcon icon) {
        this.icon = icon;
        return this;
    }

    @Override
    public void reset() {
        this.icon = null;
    }
}
