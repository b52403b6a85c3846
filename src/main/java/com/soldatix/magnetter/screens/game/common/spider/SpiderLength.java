/*
 * Gives each spider length its movement animation names: SHORT has three variants, AVERAGE two and
 * LONG one.
 */
package com.soldatix.magnetter.screens.game.common.spider;

import com.badlogic.gdx.utils.Array;

public enum SpiderLength {
    SHORT("movement_short0", "movement_swing_short0", "movement_jerk_short0"),
    AVERAGE("movement_average0", "movement_swing_average0"),
    LONG("movement_long0");

    public final Array<String> animations;

    SpiderLength(String... animations) {
        // The Array(T[]) constructor copies the varargs into a new libGDX Array.
        this.animations = new Array<>(animations);
    }
}
