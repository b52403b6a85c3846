/*
 * Holds juggling item configurations, here a single egg skeleton built at construction, so
 * getRandomEgg always returns that instance.
 */
package com.soldatix.magnetter.screens.game.common.juggling;

import com.badlogic.gdx.utils.Array;

public class JugglingItems {
    private final Array<JugglingItemInfo> eggs = new Array<>();

    public JugglingItems() {
        init();
    }

    private void init() {
        // The landing of 0.9 overrides the 0.48 width default.
        eggs.add(new JugglingItemInfo.Builder()
                .skeleton("jugg_egg0")
                .size(0.48f, 0.7f)
                .landing(0.9f)
                .shift(0f, 0.075f)
                .get());
    }

    public JugglingItemInfo getRandomEgg() {
        return eggs.random();
    }
}
