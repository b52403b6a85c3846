/*
 * Tracks one spell's charge and its READY/RECHARGING state, and tells registered listeners about
 * every change. Charging up to maxCharge, or calling reload, makes the spell READY. A successful
 * cast empties the charge, sets RECHARGING and then runs the subclass action castInternal.
 * Subclasses supply the type, the per-frame update and the action.
 */
package com.soldatix.magnetter.screens.game.spells;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.soldatix.magnetter.screens.game.GameContext;

public abstract class Spell implements Disposable {

    public static int FIRST_LEVEL = 1;

    public final int level;
    protected final GameContext ctx;

    protected boolean canBeUsed = true;
    protected boolean activatesOnOvercharge = true;

    private SpellState state;

    private Array<SpellListener> listeners = new Array<SpellListener>();

    private int currentCharge;
    private int maxCharge;

    public Spell(GameContext ctx, int level) {
        this.level = level;
        this.currentCharge = 0;
        this.ctx = ctx;
        state = SpellState.RECHARGING;
    }

    public void setMaxCharge(int value) {
        maxCharge = value;
    }

    /**
     * Returns false without changing anything unless the spell is READY and usable, and, for
     * OVERCHARGE, allowed to fire on overcharge. Charge and state are reset and listeners notified
     * before castInternal runs, so the action and any reload after it start from an empty charge.
     */
    public boolean cast(CastType type) {
        if (getState() != SpellState.READY) return false;

        if (!canBeUsed) return false;

        if (type == CastType.OVERCHARGE && !activatesOnOvercharge) return false;

        state = SpellState.RECHARGING;
        currentCharge = 0;
        notifyChargeChanged();
        notifyStateChanged();
        notifyActivated();
        castInternal();

        return true;
    }

    protected abstract void castInternal();

    public void charge() {
        charge(1);
    }

    /**
     * The result is clamped to maxCharge. For example, with maxCharge 4 and charge 3, charge(2)
     * gives 4, notifies the charge, then switches to READY and notifies the state. When already
     * full, nothing changes and no callbacks fire.
     */
    public void charge(int amount) {
        if (isCharged()) return;

        currentCharge = Math.min(currentCharge + amount, maxCharge);
        notifyChargeChanged();

        if (isCharged()) {
            state = SpellState.READY;
            notifyStateChanged();
        }
    }

    /**
     * Fills straight to maxCharge in one step. When already full it is skipped, with no callbacks.
     */
    public void reload() {
        if (isCharged()) return;

        currentCharge = maxCharge;
        state = SpellState.READY;

        notifyChargeChanged();
        notifyStateChanged();
    }

    public void addListener(SpellListener listener) {
        listeners.add(listener);
    }

    /**
     * Matches by identity and throws if the listener was never registered.
     */
    public void removeListener(SpellListener listener) {
        if(!listeners.removeValue(listener, true))
            throw new RuntimeException("Listener hasn't removed " + listener);
    }

    private void notifyStateChanged() {
        for (int i = 0; i < listeners.size; i++) {
            listeners.get(i).stateChanged(state);
        }
    }

    private void notifyChargeChanged() {
        for (int i = 0; i < listeners.size; i++) {
            listeners.get(i).chargeChanged(currentCharge, maxCharge);
        }
    }

    private void notifyActivated() {
        for (int i = 0; i < listeners.size; i++) {
            listeners.get(i).spellActivated();
        }
    }

    public boolean isCharged() {
        return currentCharge == maxCharge;
    }

    public int getMaxCharge() {
        return maxCharge;
    }

    public int getCurrentCharge() {
        return currentCharge;
    }

    public SpellState getState() {
        return state;
    }

    public abstract SpellType getType();

    public abstract void update(float delta);

    public void unload() {
        currentCharge = 0;
        state = SpellState.RECHARGING;

        notifyChargeChanged();
        notifyStateChanged();
    }

    @Override
    public void dispose() {
    }

}
