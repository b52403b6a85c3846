/*
 * Same layout as JugglingEggComponent: init sets ON_PLATFORM, loads hitRemained from hp and zeroes
 * hitAmount, while reset nulls the state and zeroes both counters.
 */
package com.soldatix.magnetter.screens.game.components.objects;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.magnetter.screens.game.common.juggling.JugglingItemState;

public class MoneyBagComponent implements Component, Pool.Poolable {

    public JugglingItemState state;

    /** Amount of remained hits to throw out bag. */
    public int hitRemained;
    public int hitAmount;

    public MoneyBagComponent() {
    }

    public MoneyBagComponent init(int hp) {
        this.state = JugglingItemState.ON_PLATFORM;
        this.hitRemained = hp;
        this.hitAmount = 0;
        return this;
    }

    @Override
    public void reset() {
        state = null;
        hitRemained = 0;
        hitAmount = 0;
    }
}
