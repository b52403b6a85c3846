package com.soldatix.common.assets.links;

/**
 * JSON keys: "path", "runtimePath" (name callers ask for, defaults to path) and "atlasName"
 * (null means the atlas named after the file).
 */
public class ParticleAsset extends BaseAsset {
    protected String runtimePath;
    protected String atlasName;

    public String getRuntimePath() {
        return runtimePath != null ? runtimePath : path;
    }

    public String getAtlasName() {
        return atlasName;
    }
}
