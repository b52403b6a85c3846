/*
 * Links-file entry for a sound that adds no keys beyond path.
 */
package com.soldatix.common.assets.links;

public class SoundAsset extends BaseAsset {
}
