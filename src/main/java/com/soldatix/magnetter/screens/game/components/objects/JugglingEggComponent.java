/*
 * Tracks an egg's juggling state plus two hit counters. init starts it in ON_PLATFORM with
 * hitRemained taken from hp and hitAmount at zero. Other code then updates the counters, and reset
 * clears all three fields.
 */
package com.soldatix.magnetter.screens.game.components.objects;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.magnetter.screens.game.common.juggling.JugglingItemState;

public class JugglingEggComponent implements Component, Pool.Poolable {

    public JugglingItemState state;

    /** Amount of remained hits to throw out egg. */
    public int hitRemained;
    public int hitAmount;

    public JugglingEggComponent() {
    }

    public JugglingEggComponent init(int hp) {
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
