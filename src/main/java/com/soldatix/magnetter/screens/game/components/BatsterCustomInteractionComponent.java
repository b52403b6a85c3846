/*
 * Fieldless pooled Ashley component whose presence marks an entity; reset has nothing to clear.
 */
package com.soldatix.magnetter.screens.game.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;

public class BatsterCustomInteractionComponent implements Component, Poolable {

    @Override
    public void reset() {
    }
}
