/*
 * Two modes, ANY and SINGLE, stored as the spot metadata's selection type.
 */
package com.soldatix.magnetter.screens.game.common.platforms.meta.spider;

public enum SpiderSpotSelectionType {
    ANY,
    SINGLE,
}
