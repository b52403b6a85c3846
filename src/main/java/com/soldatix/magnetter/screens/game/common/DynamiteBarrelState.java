package com.soldatix.magnetter.screens.game.common;

/**
 * Unlike chests, barrels have no broken state.
 */
public enum DynamiteBarrelState {
    /** Chilling on the platform. */
    ON_PLATFORM,
    /** Flying through air. */
    FLYING,
}
