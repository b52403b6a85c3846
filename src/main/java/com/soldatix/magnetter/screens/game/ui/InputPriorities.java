/*
 * Integer priorities under which UI and game input processors are registered with the context's
 * input.
 */
package com.soldatix.magnetter.screens.game.ui;

public class InputPriorities {
    public static final int UI_STAGE = 100;
    public static final int UI_KEYS = 110;
    public static final int GAME_DEBUG = 200;

    public static final int FREE_CAMERA = 210;
    public static final int GAME_COMMON = 250;
    public static final int GAME_INTRO_WAITING = 300;
}
