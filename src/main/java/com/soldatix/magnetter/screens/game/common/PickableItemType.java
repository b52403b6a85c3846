/*
 * Lists the six kinds of pickable item; no behaviour is attached.
 */
package com.soldatix.magnetter.screens.game.common;

public enum PickableItemType {
    COIN, BATTERY, BEACON, NOTE, PIGGY_BANK, SCORE_STAR
}
