package com.soldatix.magnetter.screens.game.common.interior;

/** Specifies drawable type in {@link InteriorInfo} */
public enum DrawableType {
    /**
     * SKELETON has no source size, so Builder requires an explicit size for it.
     */
    TEXTURE,
    REGION,
    SKELETON,
}
