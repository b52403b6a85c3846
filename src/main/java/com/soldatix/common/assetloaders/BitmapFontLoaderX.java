/*
 * Loads bitmap fonts through the standard loader, then adjusts each font by markers in its file
 * name. Markup stays on unless the name contains "_nm", and positions are never rounded to
 * integers. A "_spacing" marker widens the advance of every glyph on every page.
 */
package com.soldatix.common.assetloaders;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class BitmapFontLoaderX extends BitmapFontLoader {

    public BitmapFontLoaderX(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public BitmapFont loadSync(AssetManager manager, String fileName, FileHandle file, BitmapFontParameter parameter) {
        BitmapFont bitmapFont = super.loadSync(manager, fileName, file, parameter);
        boolean nonMarkup = fileName.contains("_nm");
        bitmapFont.getData().markupEnabled = !nonMarkup;
        bitmapFont.setUseIntegerPositions(false);

        //Additional glyph spacing
        if (fileName.contains("_spacing")) {
            for (BitmapFont.Glyph[] list : bitmapFont.getData().glyphs) {
                if (list == null) continue;
                for (BitmapFont.Glyph glyph : list) {
                    if (glyph == null) continue;
                    // The scaled advance is truncated to an int, so 10 becomes 12 and 7 becomes 8
                    // (8.4 rounded down); null pages and empty glyph slots are skipped above.
                    glyph.xadvance = (int) (1.2f * glyph.xadvance);
                }
            }
        }

        return bitmapFont;
    }
}
