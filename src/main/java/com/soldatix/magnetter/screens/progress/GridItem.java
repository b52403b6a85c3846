/*
 * Draws one cell of the progress grid as a scene2d Group that paints its own regions instead of
 * child actors. updateFromModel turns the model's image name and state into atlas regions and
 * price text; the constructor calls it once and it can be called again later. drawChildren draws
 * the image, then the up or down frame, then the price badge, which only appears for AVAILABLE
 * items. The concrete subclasses only choose region names and sizes.
 */
package com.soldatix.magnetter.screens.progress;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.soldatix.magnetter.data.progress.ProgressModel;

public abstract class GridItem extends Group {
    public static final String TAG = GridItem.class.getSimpleName();

    protected final ProgressModel.Item model;

    protected final TextureAtlas atlas;
    private final TextureAtlas.AtlasRegion regItemPrice;
    private final BitmapFont font;
    private final GlyphLayout glPrice;

    private TextureRegion image;
    private TextureRegion frameUp;
    private TextureRegion frameDown;

    protected final ClickListener clickListener;

    /**
     * Order matters here. The atlas must be assigned before getItemPriceBackground runs, and the
     * font and glPrice must exist before updateFromModel runs. Both are overridable calls made
     * while a subclass's own constructor has not yet run, so overrides may use only fields set
     * here, such as atlas.
     */
    GridItem(AssetManager assets, ProgressModel.Item item, float width, float height) {
        this.model = item;

        setSize(width, height);
        // With transform off, the batch is not translated into this group's space. That is why
        // drawChildren adds getX() and getY() itself.
        setTransform(false);

        atlas = assets.get("atlases/progress_screen.atlas");
        regItemPrice = getItemPriceBackground();
        font = assets.get("fonts/nokia8.fnt");
        glPrice = new GlyphLayout();
        clickListener = new ClickListener();
        // This listener's visual-pressed state selects the down frame and the 2px downward shift
        // in drawChildren.
        addListener(clickListener);

        updateFromModel();
    }

    public ProgressModel.Item getModel() {
        return model;
    }

    @Override
    protected void drawChildren(Batch batch, float parentAlpha) {
        float ax = getX();
        float ay = getY();

        boolean isPressed = clickListener.isVisualPressed();
        // While pressed, the image and price drop by 2px, but the frame stays where it is.
        final float dy = isPressed ? -2f : 0f;

        if (image != null) {
            // The shared TMP_COLOR is set again just before each use. The result is the actor's
            // color with alpha multiplied by parentAlpha.
            batch.setColor(TMP_COLOR.set(getColor()).mul(1f, 1f, 1f, parentAlpha));
            batch.draw(image, ax + 6, ay + 7 + dy);
        }

        // Frames can be null when a subclass has no region for the state, and then nothing is
        // drawn.
        TextureRegion frame = (isPressed)? frameDown : frameUp;
        if (frame != null) {
            batch.setColor(TMP_COLOR.set(getColor()).mul(1f, 1f, 1f, parentAlpha));
            batch.draw(frame, ax, ay);
        }

        // Price
        if (model.state == ProgressModel.Item.State.AVAILABLE) {
            batch.setColor(TMP_COLOR.set(getColor()).mul(1f, 1f, 1f, parentAlpha));
            // The badge is centered horizontally. For example, with width 44 and a 30px region it
            // lands at ax + 7, 2px below the cell, and it moves with the pressed shift.
            batch.draw(regItemPrice,
                    ax + (getWidth() - regItemPrice.getRegionWidth()) * 0.5f,
                    ay -2f + dy);

            font.setColor(TMP_COLOR.set(getColor()).mul(1f, 1f, 1f, parentAlpha));
            // The +2, *0.5 and -1 cancel out, leaving the text centered. For example, width 44 and
            // text width 20 give ax + 12.
            font.draw(batch, glPrice,
                    ax + (getWidth() - glPrice.width + 2f) * 0.5f - 1f,
                    ay + glPrice.height + 3f + dy);
        }

        super.drawChildren(batch, parentAlpha);
    }

    /**
     * A missing atlas region is logged and replaced by the subclass default image, so the image is
     * normally non-null. Frames are re-resolved on each call, so a state change takes effect.
     */
    protected void updateFromModel() {
        image = atlas.findRegion(model.image);
        if (image == null) {
            Gdx.app.error(TAG, "Can't find image \"" + model.image + "\" for model with key: " + model.key);
            image = getDefaultImage();
        }
        frameUp = getFrameUpRegion(model.state);
        frameDown = getFrameDownRegion(model.state);
        if (model.state == ProgressModel.Item.State.AVAILABLE) {
            // The "[#1f1a15]" part is a libGDX color markup tag for the price digits. For any
            // state other than AVAILABLE, glPrice keeps its old text, which is not drawn.
            String priceStr = "\u0300" + "[#1f1a15]" + model.price;
            glPrice.setText(font, priceStr);
        }
    }

    protected abstract TextureAtlas.AtlasRegion getItemPriceBackground();
    protected abstract TextureRegion getDefaultImage();
    protected abstract TextureRegion getFrameUpRegion(ProgressModel.Item.State state);
    protected abstract TextureRegion getFrameDownRegion(ProgressModel.Item.State state);

    /**
     * A single scratch color shared by every instance. It is safe only because drawing runs on one
     * thread.
     */
    private static final Color TMP_COLOR = new Color();

    public static class GridItemBig extends GridItem {
        /**
         * A 44x45 cell that uses "ifb_" frame regions and the big price background.
         */
        public static final float WIDTH = 44f;
        public static final float HEIGHT = 45f;

        public GridItemBig(AssetManager assets, ProgressModel.Item item) {
            super(assets, item, WIDTH, HEIGHT);
        }

        @Override
        protected TextureAtlas.AtlasRegion getItemPriceBackground() {
            return atlas.findRegion("big_item_price_bg");
        }

        @Override
        protected TextureRegion getDefaultImage() {
            return atlas.findRegion("icb_test");
        }

        @Override
        protected TextureRegion getFrameUpRegion(ProgressModel.Item.State state) {
            switch (state) {
                case AVAILABLE:
                    return atlas.findRegion("ifb_available_up");
                case OWN:
                    return atlas.findRegion("ifb_own_up");
                case CLOSED:
                    return atlas.findRegion("ifb_closed_up");
                // For any other state both frame lookups return null, and drawChildren then skips
                // the frame.
                default:
                    return null;
            }
        }

        @Override
        protected TextureRegion getFrameDownRegion(ProgressModel.Item.State state) {
            switch (state) {
                case AVAILABLE:
                    return atlas.findRegion("ifb_available_down");
                case OWN:
                    return atlas.findRegion("ifb_own_down");
                case CLOSED:
                    return atlas.findRegion("ifb_closed_down");
                default:
                    return null;
            }
        }
    }

    public static class GridItemSmall extends GridItem {
        /**
         * A 36x37 cell that uses "ifs_" frames. ProgressGrid also uses this size for its spacer
         * cells.
         */
        public static final float WIDTH = 36f;
        public static final float HEIGHT = 37f;

        public GridItemSmall(AssetManager assets, ProgressModel.Item item) {
            super(assets, item, WIDTH, HEIGHT);
        }

        @Override
        protected TextureAtlas.AtlasRegion getItemPriceBackground() {
            return atlas.findRegion("small_item_price_bg");
        }

        @Override
        protected TextureRegion getDefaultImage() {
            return atlas.findRegion("ics_test");
        }

        @Override
        protected TextureRegion getFrameUpRegion(ProgressModel.Item.State state) {
            switch (state) {
                case AVAILABLE:
                    return atlas.findRegion("ifs_available_up");
                case OWN:
                    return atlas.findRegion("ifs_own_up");
                case CLOSED:
                    return atlas.findRegion("ifs_closed_up");
                default:
                    return null;
            }
        }

        @Override
        protected TextureRegion getFrameDownRegion(ProgressModel.Item.State state) {
            switch (state) {
                case AVAILABLE:
                    return atlas.findRegion("ifs_available_down");
                case OWN:
                    return atlas.findRegion("ifs_own_down");
                case CLOSED:
                    return atlas.findRegion("ifs_closed_down");
                default:
                    return null;
            }
        }
    }
}
