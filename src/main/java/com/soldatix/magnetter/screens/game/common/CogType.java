/*
 * Cog sizes, each holding its diameter and half of it as radius; MEDIUM gives 1.5 and 0.75.
 */
package com.soldatix.magnetter.screens.game.common;

public enum CogType {

    MEDIUM(1.5f),
    ;

    /** Diameter. */
    public final float d;
    /** Radius. */
    public final float r;

    CogType(float diameter) {
        this.d = diameter;
        this.r = diameter / 2f;
    }
}
