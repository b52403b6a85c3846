package com.soldatix.magnetter.screens.game.common;

/**
 * A chest is in exactly one of these states at a time.
 */
public enum ChestState {

    /** Chilling on the platform. */
    ON_PLATFORM,
    /** Has been hit and now flying through air. */
    FLYING,
    /** Broke, absolutely. */
    BROKEN,
}
