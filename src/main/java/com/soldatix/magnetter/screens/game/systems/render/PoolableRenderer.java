/*
 * Joins Renderer and Pool.Poolable, so renderers can be reset and reused through pools.
 */
package com.soldatix.magnetter.screens.game.systems.render;

import com.badlogic.gdx.utils.Pool;

public interface PoolableRenderer extends Renderer, Pool.Poolable {
}
