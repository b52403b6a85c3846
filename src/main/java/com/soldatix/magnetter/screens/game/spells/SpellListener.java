/*
 * Callbacks a Spell invokes on state, charge and activation changes.
 */
package com.soldatix.magnetter.screens.game.spells;

public interface SpellListener {
    void stateChanged(SpellState state);
    void chargeChanged(int currentCharge, int maxCharge);
    void spellActivated();
}
