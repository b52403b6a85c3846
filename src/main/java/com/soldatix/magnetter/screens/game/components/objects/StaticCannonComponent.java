/*
 * Stores a cannon's direction value, a cooldown in seconds and a ground-placement flag. init sets
 * direction and cooldown, and the chained standOnGround call sets the flag. reset zeroes the
 * numbers and clears the flag, so a reused cannon is not on the ground unless told otherwise.
 */
package com.soldatix.magnetter.screens.game.components.objects;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

public class StaticCannonComponent implements Component, Pool.Poolable {

    public float direction;

    /** seconds. */
    public float cooldown;

    /** Is cannon sits on the ground. */
    public boolean standOnGround = false;

    public StaticCannonComponent() {
    }

    public StaticCannonComponent init(float direction, float cooldown) {
        this.direction = direction;
        this.cooldown = cooldown;
        return this;
    }

    public StaticCannonComponent standOnGround(boolean standOnGround) {
        this.standOnGround = standOnGround;
        return this;
    }

    @Override
    public void reset() {
        direction = 0;
        cooldown = 0;
        standOnGround = false;
    }
}
