/*
 * Lists the states a juggling item can be in.
 */
package com.soldatix.magnetter.screens.game.common.juggling;

public enum JugglingItemState {
    ON_PLATFORM,
    FLYING,
    HIT_CUTOFF,
    INACTIVE,
}
