/*
 * Pool of notification items that all share one atlas and one label font. Items handed back
 * through free are reset before reuse, as libGDX does for Poolable objects.
 */
package com.soldatix.magnetter.screens.game.ui.ascnotifications;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Pool;

/*package*/ class NotifItemPool extends Pool<NotifItem> {

    private final TextureAtlas atlas;
    private final BitmapFont font;

    public NotifItemPool(TextureAtlas atlas, BitmapFont font) {
        this.atlas = atlas;
        this.font = font;
    }

    @Override
    protected NotifItem newObject() {
        return new NotifItem(atlas, font);
    }
}
