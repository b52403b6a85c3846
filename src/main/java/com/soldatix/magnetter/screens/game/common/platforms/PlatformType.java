/*
 * Lists platform sizes, each with its width and whether it is wooden; every type shares the height
 * of 0.5, and half sizes are computed up front for placement around a centre.
 */
package com.soldatix.magnetter.screens.game.common.platforms;

public enum PlatformType {
    XSMALL(0.5f),
    LSMALL(1f),
    SMALL(1.5f),
    MEDIUM(2f),
    LARGE(2.5f),
    XLARGE(4f),
    WOODEN_SMALL(1.5f, true),
    WOODEN_MEDIUM(2f, true);

    public static final float HEIGHT = 0.5f;

    public final float width;
    public final float halfWidth;
    public final float height;
    public final float halfHeight;
    public final boolean isWooden;

    PlatformType(float width) {
        this(width, false);
    }

    PlatformType(float width, boolean isWooden) {
        this.width = width;
        this.isWooden = isWooden;
        this.halfWidth = 0.5f * width;
        this.height = HEIGHT;
        this.halfHeight = 0.5f * this.height;
    }

    /**
     * True for every non-wooden type.
     */
    public boolean isHardType() {
        return !isWooden;
    }
}
