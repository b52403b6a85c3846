/*
 * Mutable holder pairing a created platform entity with an optional item entity. The setters
 * return this for chaining, and reset clears both fields so the instance can be reused.
 */
package com.soldatix.magnetter.screens.game.common.platforms;

import com.badlogic.ashley.core.Entity;

public class PlatformCreationInfo {
    public Entity platform;
    public Entity item;

    public PlatformCreationInfo platform(Entity platform) {
        this.platform = platform;
        return this;
    }

    public PlatformCreationInfo item(Entity item) {
        this.item = item;
        return this;
    }

    public void reset() {
        platform = null;
        item = null;
    }
}
