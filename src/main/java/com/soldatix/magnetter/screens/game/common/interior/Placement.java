/*
 * Says whether an interior goes above or below a platform.
 */
package com.soldatix.magnetter.screens.game.common.interior;

public enum Placement {
    ABOVE,
    BELOW,
}
