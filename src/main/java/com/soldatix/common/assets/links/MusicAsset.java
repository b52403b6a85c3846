/*
 * Links-file entry for music that adds no keys beyond path.
 */
package com.soldatix.common.assets.links;

public class MusicAsset extends BaseAsset {
}
