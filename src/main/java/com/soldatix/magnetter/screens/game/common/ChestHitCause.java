/*
 * Tells whether a chest was struck by the hero or by a spell.
 */
package com.soldatix.magnetter.screens.game.common;

public enum ChestHitCause {
    HERO, SPELL
}
