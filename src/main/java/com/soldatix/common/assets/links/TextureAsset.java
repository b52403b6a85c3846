/*
 * Links-file entry for a texture that adds no keys beyond path.
 */
package com.soldatix.common.assets.links;

public class TextureAsset extends BaseAsset {
}
