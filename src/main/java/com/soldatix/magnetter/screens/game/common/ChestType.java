/*
 * Marks a chest as either an ordinary one or a rare one.
 */
package com.soldatix.magnetter.screens.game.common;

public enum ChestType {
    NORMAL, RARE
}
