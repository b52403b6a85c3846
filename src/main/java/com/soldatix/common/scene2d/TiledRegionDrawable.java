package com.soldatix.common.scene2d;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;

/**
 * Repeats a (possibly atlas) region over the drawn area, starting at the bottom-left corner; the
 * tiles on the top and right edges are cut. The min size is one tile.
 */
public class TiledRegionDrawable extends TiledDrawable {

    public TiledRegionDrawable(TextureRegion region) {
        super(region);
    }
}
