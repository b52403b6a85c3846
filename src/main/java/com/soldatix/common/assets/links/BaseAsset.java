package com.soldatix.common.assets.links;

/**
 * Entry of the asset links file. Subclasses add their own JSON keys to "path".
 */
public abstract class BaseAsset {
    protected String path;

    public String getPath() {
        return path;
    }

    /** File name without folder and extension: "skeletons/coin0.json" gives "coin0". */
    public static String nameFromPath(String path) {
        int start = path.lastIndexOf('/') + 1;
        int end = path.lastIndexOf('.');
        if (end < start) end = path.length();
        return path.substring(start, end);
    }
}
