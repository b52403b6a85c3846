/*
 * Scene2d widget that draws a framed box with the reached height in metres on the upper row and
 * the elapsed time as minutes and seconds on the lower row, split by a one-unit divider.
 * updateData lays both strings out and calls invalidateHierarchy, which runs the overridden
 * invalidate so the next getPrefWidth or getPrefHeight recomputes the size. draw renders frame,
 * divider and the two texts through the font's shared cache, with the same geometry as the left
 * box.
 */
package com.soldatix.magnetter.screens.game.common.scoreshare;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;

class ItemsRight extends Widget {
    private static final float TEXT_PAD_LEFT  = 0.0f;
    private static final float TEXT_PAD_RIGHT = 2.0f;

    private final BitmapFont font;
    private final NinePatchDrawable frame;
    private final TiledDrawable itemDivider;
    private final GlyphLayout glHeight;
    private final GlyphLayout glTime;

    private boolean sizeInvalid = true;
    private float prefWidth, prefHeight;

    public ItemsRight(TextureAtlas atlas, BitmapFont font) {
        this.font = font;
        this.frame = new NinePatchDrawable(atlas.createPatch("items_frame1"));
        this.itemDivider = new TiledDrawable(atlas.findRegion("items_frame_divider"));
        this.glHeight = new GlyphLayout();
        this.glTime = new GlyphLayout();
    }

    /**
     * The height value gets an "m" suffix and the time is formatted by getTimeString before
     * layout.
     */
    public void updateData(int height, int time) {
        glHeight.setText(font, height + "m");
        glTime.setText(font, getTimeString(time));
        invalidateHierarchy();
    }

    @Override
    public void invalidate() {
        sizeInvalid = true;
        super.invalidate();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        frame.draw(batch, getX(), getY(), getWidth(), getHeight());

        NinePatch patch = frame.getPatch();
        // The divider covers the frame's inner width, one unit tall at 20 units above the bottom,
        // separating the height row from the time row.
        itemDivider.draw(batch, getX() + patch.getPadLeft(), getY() + 20, getWidth() - (patch.getPadLeft() + patch.getPadRight()), 1);
        BitmapFontCache cache = font.getCache();
        // The font cache is shared with every other user of this font, so it is emptied first to
        // keep only this widget's two strings.
        cache.clear();
        // y is the top of the text: adding the layout height leaves the height text's bottom near
        // 24 units up and the time text's bottom near 6 units up.
        cache.addText(glHeight, getX() + 22 + TEXT_PAD_LEFT, getY() + 24 + glHeight.height);
        cache.addText(glTime, getX() + 22 + TEXT_PAD_LEFT, getY() + 6 + glTime.height);
        cache.draw(batch, color.a * parentAlpha);
    }

    @Override
    public float getPrefWidth() {
        if (sizeInvalid) {
            computeSize();
        }
        return prefWidth;
    }

    @Override
    public float getPrefHeight() {
        if (sizeInvalid) {
            computeSize();
        }
        return prefHeight;
    }

    private void computeSize() {
        sizeInvalid = false;

        NinePatch patch = frame.getPatch();
        // Width is the nine-patch side padding plus the wider of the two strings plus 2 units, so
        // a longer time such as "12:05" widens the box; height stays the frame's minimum height.
        prefWidth = patch.getPadLeft() + patch.getPadRight() + Math.max(glHeight.width, glTime.width) + TEXT_PAD_LEFT + TEXT_PAD_RIGHT;
        prefHeight = frame.getMinHeight();
    }

    /**
     * Seconds are zero-padded to two digits but minutes are not and there is no hour field: 125
     * gives "2:05", 600 gives "10:00", 3725 gives "62:05".
     */
    private static String getTimeString(int time) {
        String minutes = ""+ (time / 60);
        String seconds = ""+ (time % 60);
        return minutes + ":" + (seconds.length() == 1 ? "0"+ seconds : seconds);
    }

}
