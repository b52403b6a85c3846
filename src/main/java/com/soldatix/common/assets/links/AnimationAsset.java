/*
 * Links-file entry for an animation that adds no keys beyond path.
 */
package com.soldatix.common.assets.links;

public class AnimationAsset extends BaseAsset {
}
