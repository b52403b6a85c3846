package com.soldatix.magnetter.data.blueprints;

import com.soldatix.magnetter.data.HeroType;

/**
 * A hero unlock handed out to the player.
 */
public class HeroBlueprint {

    public final HeroType heroType;

    public HeroBlueprint(HeroType heroType) {
        this.heroType = heroType;
    }

}
