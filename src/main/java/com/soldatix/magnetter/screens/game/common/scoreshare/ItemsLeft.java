/*
 * Scene2d widget that draws a framed box with the current score on the upper row and the high
 * score on the lower row, split by a one-unit divider. updateData lays both numbers out as glyph
 * layouts and calls invalidateHierarchy, which runs the overridden invalidate and marks the size
 * stale. The preferred size is then recomputed lazily on the next getPrefWidth or getPrefHeight
 * call, and draw renders frame, divider and text through the font's shared cache.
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

class ItemsLeft extends Widget {
    private static final float TEXT_PAD_LEFT  = 0.0f;
    /**
     * Extra width added after the widest text in computeSize; TEXT_PAD_LEFT also shifts the text x
     * position in draw.
     */
    private static final float TEXT_PAD_RIGHT = 2.0f;

    private final BitmapFont font;
    private final NinePatchDrawable frame;
    private final TiledDrawable itemDivider;
    private final GlyphLayout glCurrentScore;
    private final GlyphLayout glHighScore;

    private boolean sizeInvalid = true;
    private float prefWidth, prefHeight;

    public ItemsLeft(TextureAtlas atlas, BitmapFont font) {
        this.font = font;
        this.frame = new NinePatchDrawable(atlas.createPatch("items_frame0"));
        this.itemDivider = new TiledDrawable(atlas.findRegion("items_frame_divider"));
        this.glCurrentScore = new GlyphLayout();
        this.glHighScore = new GlyphLayout();
    }

    public void updateData(int score, int highScore) {
        glHighScore.setText(font, highScore + "");
        glCurrentScore.setText(font, score + "");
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
        // The divider spans the frame's inner width (left and right nine-patch padding removed),
        // one unit tall and 20 units above the bottom, between the two text rows.
        itemDivider.draw(batch, getX() + patch.getPadLeft(), getY() + 20, getWidth() - (patch.getPadLeft() + patch.getPadRight()), 1);
        BitmapFontCache cache = font.getCache();
        // The font's cache is shared by everything drawing with this font, so it is cleared before
        // this widget's text is added; otherwise text queued by an earlier draw would be drawn
        // again.
        cache.clear();
        // The y passed to addText is the top of the text, so adding the layout height puts the
        // score's bottom about 24 units up, just above the divider at 20, while the high score
        // below sits about 6 units up.
        cache.addText(glCurrentScore, getX() + 22 + TEXT_PAD_LEFT, getY() + 24 + glCurrentScore.height);
        cache.addText(glHighScore, getX() + 22 + TEXT_PAD_LEFT, getY() + 6 + glHighScore.height);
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
        // Width is inner padding plus the wider text plus 2, e.g. pads 20 and 4 with texts 30 and
        // 18 wide give 20+4+30+0+2 = 56; height is the frame's minimum height, whatever the text.
        prefWidth = patch.getPadLeft() + patch.getPadRight() + Math.max(glCurrentScore.width, glHighScore.width) + TEXT_PAD_LEFT + TEXT_PAD_RIGHT;
        prefHeight = frame.getMinHeight();
    }
}
