/*
 * READY once charge reaches maximum; RECHARGING after construction, a cast or an unload.
 */
package com.soldatix.magnetter.screens.game.spells;

public enum SpellState {
    READY, RECHARGING
}
