/*
 * Describes a decorative interior drawable for platforms. It records the source (texture file,
 * atlas region or skeleton), world size, normalized vertical origin, above or below placement,
 * landing width and an optional animation or skin. The nested Builder fills one instance through
 * chained setters, and get() validates it and replaces any non-positive size, landing or origin.
 * validate() derives these in a fixed order: size, then landing, then origin, because the landing
 * default copies the final width. A value of -1 marks width, height, originY and landing as unset.
 */
package com.soldatix.magnetter.screens.game.common.interior;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;

public class InteriorInfo {
    /**
     * Stays null until a Builder source setter runs; get() throws for an info that still has none.
     */
    public DrawableType drawableType = null;
    /** Asset name for TEXTURE, region name for REGION, skeleton name for SKELETON */
    public String drawableName = null;
    /** Atlas name for REGION */
    public String atlasName = null;
    /** Size in world units. Non-positive values are calculated from the drawable source size. */
    public float width = -1;
    public float height = -1;
    /** Normalized to 0..1 */
    public float originY = -1;

    public boolean angleDependent;
    public Placement placement = null;
    /**
     * Width the interior needs on a platform; a non-positive value is replaced in get() by the
     * width, after any size derivation.
     */
    public float landing = -1f;

    public boolean flippable;

    public Animation animation;

    /** For SKELETON drawable type only. */
    public String skelSkin;

    /**
     * Only one of the two names is set: anim and animPattern each create a fresh instance, so the
     * later call wins.
     */
    public static class Animation {
        /** Concrete animation name. */
        public String concrete = null;
        /** Base name pattern of animation. */
        public String pattern = null;
    }

    @Override
    public String toString() {
        return "InteriorInfo{" +
                "drawableType=" + drawableType +
                ", drawableName='" + drawableName + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", originY=" + originY +
                ", placement=" + placement +
                '}';
    }

    public static class Builder {
        /**
         * Subtracted from each source dimension in pixels before scaling, one pixel per side.
         */
        public static final float DEFAULT_SIZE_CUT = 2f;

        private final GameContext ctx;
        /**
         * get() returns this same object, so setters called after get() still change the returned
         * info.
         */
        private final InteriorInfo i;

        public Builder(GameContext ctx) {
            this.ctx = ctx;
            i = new InteriorInfo();
        }

        public Builder texture(String fileName) {
            i.drawableType = DrawableType.TEXTURE;
            i.drawableName = fileName;
            return this;
        }

        public Builder region(String regionName, String atlasName) {
            i.drawableType = DrawableType.REGION;
            i.drawableName = regionName;
            i.atlasName = atlasName;
            return this;
        }

        public Builder skeleton(String fileName) {
            i.drawableType = DrawableType.SKELETON;
            i.drawableName = fileName;
            return this;
        }

        /** Don't apply selectable animation. Use concrete animation name. */
        public Builder anim(String animationName) {
            i.animation = new Animation();
            i.animation.concrete = animationName;
            return this;
        }

        /** Apply selectable animation. Use only template style namings. */
        public Builder animPattern(String pattern) {
            i.animation = new Animation();
            i.animation.pattern = pattern;
            return this;
        }

        /** Only use for skeleton based interiors. */
        public Builder skelSkin(String skin) {
            i.skelSkin = skin;
            return this;
        }

        /**
         * Parameter values are in world units, so don't use raw pixels here.
         * if value > 0 - raw value provided.
         * if value <= 0 - size calculated from texture source size with 1px cut on each side.
         * Skeleton interiors require an explicit size.
         */
        public Builder size(float width, float height) {
            i.width = width;
            i.height = height;
            return this;
        }

        /** Defines origin point on Y. Normalized to 0..1. */
        public Builder originY(float originY) {
            i.originY = originY;
            return this;
        }

        public Builder above() {
            i.placement = Placement.ABOVE;
            return this;
        }

        public Builder below() {
            i.placement = Placement.BELOW;
            return this;
        }

        public Builder rotate() {
            i.angleDependent = true;
            return this;
        }

        public Builder landing(float landing) {
            i.landing = landing;
            return this;
        }

        public Builder flippable() {
            i.flippable = true;
            return this;
        }

        /** Returns configured object. Should be called at very end. */
        public InteriorInfo get() {
            validate();

            return i;
        }

        private void validate() {
            if (i.drawableType == null) throw new IllegalStateException("Drawable type is not set");
            if (i.drawableName == null) throw new IllegalStateException("Drawable name is not set");
            if (i.placement == null) throw new IllegalStateException("Placement is not set");

            // Either dimension may be unset on its own, and fixSize replaces only that one:
            // size(1.5f, 0) keeps width 1.5 and derives the height.
            if (i.width <= 0f || i.height <= 0f) {
                fixSize();
            }

            // Landing defaults to width
            if (i.landing <= 0f) {
                // Runs after fixSize, so the default copies the derived width rather than -1.
                i.landing = i.width;
            }

            // An explicit 0 counts as unset too and is replaced by the default.
            if (i.originY <= 0f) {
                fixOrigin();
            }
        }

        private void fixSize() {
            float width, height;
            switch (i.drawableType) {
                case TEXTURE:
                    // The texture must already be available from the context's assets when get()
                    // runs.
                    Texture texture = ctx.getAssets().get(i.drawableName);
                    width = texture.getWidth();
                    height = texture.getHeight();
                    break;

                case REGION:
                    final TextureAtlas atlas = ctx.getAssets().get(DrawableUtils.prepareAtlasPath(i.atlasName));
                    // The region must exist in the atlas, because libGDX findRegion returns null
                    // for an unknown name.
                    final TextureRegion region = atlas.findRegion(i.drawableName);
                    width = region.getRegionWidth();
                    height = region.getRegionHeight();
                    break;

                case SKELETON:
                    // A skeleton has no pixel size to derive from, so both dimensions must be
                    // given positive values.
                    throw new IllegalStateException("You have to explicitly specify size for skeleton interiors");

                default:
                    Gdx.app.error("InteriorInfo", "Unknown drawable type: " + i.drawableType);
                    return;
            }

            if (i.width <= 0f) {
                // Example: a 100px wide source with a base upp of 0.01 gives (100 - 2) * 0.01 =
                // 0.98 world units.
                i.width = (width - DEFAULT_SIZE_CUT) * ctx.getCamState().getBaseUpp();
            }
            if (i.height <= 0f) {
                i.height = (height - DEFAULT_SIZE_CUT) * ctx.getCamState().getBaseUpp();
            }
        }

        private void fixOrigin() {
            switch (i.drawableType) {
                case TEXTURE:
                case REGION:
                    // ABOVE gets the value near 0; any other placement gets the mirrored value
                    // near 1.
                    if (i.placement == Placement.ABOVE) {
                        i.originY = 0.025f; // 3.6 / 144
                    } else {
                        i.originY = 0.975f; // 1 - 3.6 / 144
                    }
                    break;

                case SKELETON:
                    // Skeletons get a centered origin whatever their placement.
                    i.originY = 0.5f;
                    break;

                default:
                    Gdx.app.error("InteriorInfo", "Unknown drawable type: " + i.drawableType);
                    return;
            }
        }
    }
}
