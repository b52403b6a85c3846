/*
 * Cuts a single character's glyph out of a bitmap font's texture as a standalone region, or
 * returns null when the font has no such glyph.
 */
package com.soldatix.common;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class FontUtils {

    public static TextureRegion createRegionForChar(BitmapFont font, char c) {
        BitmapFont.Glyph glyph = font.getData().getGlyph(c);
        if (glyph == null) return null;
        return new TextureRegion(
                font.getRegion().getTexture(),
                glyph.u, glyph.v2, glyph.u2, glyph.v);
    }

}
