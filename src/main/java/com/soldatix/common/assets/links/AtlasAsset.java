package com.soldatix.common.assets.links;

public class AtlasAsset extends BaseAsset {

    /** Name that skeletons and particles use to refer to this atlas. */
    public String getName() {
        return nameFromPath(path);
    }
}
