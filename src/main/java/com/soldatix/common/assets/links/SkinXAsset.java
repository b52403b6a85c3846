package com.soldatix.common.assets.links;

import com.badlogic.gdx.utils.Array;

/**
 * JSON keys: "path", "atlasDeps" and "fontDeps" (paths of the atlases and fonts the skin uses).
 */
public class SkinXAsset extends BaseAsset {
    protected Array<String> atlasDeps = new Array<>();
    protected Array<String> fontDeps = new Array<>();

    public Array<String> getAtlasDeps() {
        return atlasDeps;
    }

    public Array<String> getFontDeps() {
        return fontDeps;
    }
}
