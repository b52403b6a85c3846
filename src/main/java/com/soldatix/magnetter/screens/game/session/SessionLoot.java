/*
 * Holds the gold earned in a session as a float so fractional amounts can build up, and exposes it
 * as a truncated int. Raw gold is scaled by the session's current coin multiplier. Two ways to
 * subtract are offered: a strict one that throws on shortfall and one that clamps at zero.
 */
package com.soldatix.magnetter.screens.game.session;

import com.soldatix.magnetter.screens.game.GameContext;

public class SessionLoot {

    private final GameContext ctx;

    private float goldAmount;

    /**
     * A public counter with no logic in this class; other code reads and writes it directly.
     */
    public int coinComboStack;
    public float sinceLastPick;

    public SessionLoot(GameContext ctx) {
        this.ctx = ctx;
    }

    public int getGoldAmount() {
        // The cast truncates toward zero, so a stored 2.7 reports as 2 while the fraction is kept
        // for later additions.
        return (int) goldAmount;
    }

    public void addGold(float amount) {
        goldAmount += amount;
    }

    public void subGold(float amount) {
        // Fails when the balance is short, so the balance never goes negative here. With 3.0
        // stored, subtracting 5 throws and leaves the balance unchanged.
        if (goldAmount < amount) throw new IllegalStateException("Illegal operation");
        goldAmount -= amount;
    }

    public void subGoldWithZeroClamp(float amount) {
        goldAmount -= amount;
        // With 3.0 stored, subtracting 5 gives -2, which is clamped to 0.
        goldAmount = Math.max(0, goldAmount);
    }

    public void addRawGold(float rawAmount) {
        float multiplier = ctx.getSessionData().getCoinMultiplier();
        // The multiplier is read at call time. For example, 10 raw gold with a multiplier of 1.5
        // adds 15.
        goldAmount += (rawAmount * multiplier);
    }

    public void reset() {
        goldAmount = 0;
    }
}
