package com.soldatix.magnetter.screens.game.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;

/**
 * The object can be a target for lightning spell
 */
public class LightningTargetComponent implements Component, Poolable {

    /**
     * Higher values are preferred, e.g. a chest (100) outranks a spider (30).
     */
    public static final int PRIORITY_CHEST = 100;
    public static final int PRIORITY_JUGGLING_EGG = 90;
    public static final int PRIORITY_MONEY_BAG = 80;
    public static final int PRIORITY_BARREL = 70;
    public static final int PRIORITY_TRAP = 60;
    public static final int PRIORITY_BATSTER = 40;
    public static final int PRIORITY_SPIDER = 30;


    /** Represents priorty of an object. The higher the value, the more prioried object can be targeted by lightning spell. **/
    public int priority;
    /** Whether the object can currently be targeted. */
    public boolean active;

    public LightningTargetComponent init(int priority) {
        this.priority = priority;
        // New targets start active; clearing the flag removes them from targeting.
        this.active = true;
        return this;
    }

    @Override
    public void reset() {
        // -1 is below every priority constant, and the inactive flag excludes it anyway.
        priority = -1;
        active = false;
    }
}
