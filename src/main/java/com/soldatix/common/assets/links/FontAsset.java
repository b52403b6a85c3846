/*
 * Links-file entry for a font that adds no keys beyond path.
 */
package com.soldatix.common.assets.links;

public class FontAsset extends BaseAsset {
}
