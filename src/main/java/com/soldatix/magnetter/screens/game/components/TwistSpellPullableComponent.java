/*
 * Fieldless pooled component marking an entity by presence; reset has nothing to clear.
 */
package com.soldatix.magnetter.screens.game.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;

public class TwistSpellPullableComponent implements Component, Poolable {

    @Override
    public void reset() {
    }
}
