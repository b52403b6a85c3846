package com.soldatix.magnetter.screens.game.common;

/**
 * Basic enum for game logic entities.
 */
public enum Direction {
    LEFT,
    RIGHT,
    /**
     * UNDEFINED means neither left nor right.
     */
    UNDEFINED,
}
