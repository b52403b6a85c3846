/*
 * Integer keys naming render layers, from the general layer at zero up to hero messages at four.
 */
package com.soldatix.magnetter.screens.game.constants;

public class LayerKeys {
    public static final int GENERAL = 0;
    public static final int BACKGROUND_TILES = 1;
    public static final int SIDE_WALLS = 2;
    public static final int BLACK_HOLE = 3;
    public static final int HERO_MESSAGES = 4;
}
