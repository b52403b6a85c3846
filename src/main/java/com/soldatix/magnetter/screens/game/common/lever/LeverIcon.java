package com.soldatix.magnetter.screens.game.common.lever;

public enum LeverIcon {
    BLANK("lvr_label"),
    EXPLOSION("lvr_label_explosion"),
    GOLD("lvr_label_gold"),
    CHEST("lvr_label_chest"),
    /** Represents green color indicating that something is active */
    ACTIVE("lvr_label_green");

    /**
     * Attachment name used for this icon on the lever label.
     */
    public final String labelAttach;

    LeverIcon(String labelAttach) {
        this.labelAttach = labelAttach;
    }
}
