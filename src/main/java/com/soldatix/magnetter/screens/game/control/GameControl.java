/*
 * Marks an input processor as a game control scheme, adding no methods of its own.
 */
package com.soldatix.magnetter.screens.game.control;

import com.badlogic.gdx.InputProcessor;

public interface GameControl extends InputProcessor {
}
