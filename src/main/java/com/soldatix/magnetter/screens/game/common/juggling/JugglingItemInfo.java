/*
 * Holds the drawable, size, shift and landing of a juggling item. A chained Builder fills it, and
 * get() validates the result and returns it.
 */
package com.soldatix.magnetter.screens.game.common.juggling;

import com.soldatix.magnetter.screens.game.common.interior.DrawableType;

public class JugglingItemInfo {
    public String drawableName = null;
    public DrawableType drawableType = null;
    public float width = -1;
    public float height = -1;
    public float shiftX = 0;
    public float shiftY = 0;
    /**
     * A non-positive value counts as unset, and get() then copies the width.
     */
    public float landing = -1;

    public static class Builder {
        /**
         * get() returns this same instance, so later setter calls still change it.
         */
        private JugglingItemInfo info;

        public Builder() {
            info = new JugglingItemInfo();
        }

        public Builder region(String name) {
            info.drawableName = name;
            info.drawableType = DrawableType.REGION;
            return this;
        }

        public Builder texture(String fileName) {
            info.drawableName = fileName;
            info.drawableType = DrawableType.TEXTURE;
            return this;
        }

        public Builder skeleton(String fileName) {
            info.drawableName = fileName;
            info.drawableType = DrawableType.SKELETON;
            return this;
        }

        public Builder size(float width, float height) {
            info.width = width;
            info.height = height;
            return this;
        }

        /** Shift is useful if you want to move some non-zero point to zero point. */
        public Builder shift(float x, float y) {
            info.shiftX = x;
            info.shiftY = y;
            return this;
        }

        public Builder landing(float landing) {
            info.landing = landing;
            return this;
        }

        public JugglingItemInfo get() {
            validate();
            return info;
        }

        private void validate() {
            if (info.landing <= 0f) {
                // Example: size(0.48f, 0.7f) without a landing call yields a landing of 0.48.
                info.landing = info.width;
            }

            // Unlike InteriorInfo, size is never derived from the source, so both dimensions must
            // be given.
            if (info.width <= 0 || info.height <= 0) throw new IllegalStateException("You forget to set size");
            // Each drawable setter sets name and type together, so checking the name also covers
            // the type.
            if (info.drawableName == null) throw new IllegalStateException("You forget to set drawable");
        }
    }
}
