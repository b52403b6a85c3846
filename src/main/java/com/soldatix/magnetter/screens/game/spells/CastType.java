package com.soldatix.magnetter.screens.game.spells;

/**
 * How a cast was requested; Spell.cast rejects OVERCHARGE unless activatesOnOvercharge is set.
 */
public enum  CastType {
    /** User manually triggers spell's action */
    COMMON,
    /** Current spell's action is triggered by special conditions. */
    OVERCHARGE,
}
