/*
 * Defines three batster kinds, each with a short code and a mid and dark colour. The libGDX
 * Color(int) constructor reads each colour as a packed RGBA8888 value.
 */
package com.soldatix.magnetter.screens.game.common.batster;

import com.badlogic.gdx.graphics.Color;

public enum BatsterType {
    REDUCE_CONTROL("pn", new Color(-1565778689), new Color(1364074751)),
    REDUCE_VISION("dk", new Color(1770509823), new Color(1429955583)),
    GAIN_SPEED("sp", new Color(1924705791), new Color(1366271999));

    public final String code;
    public final Color colorMid;
    public final Color colorDark;

    BatsterType(String code, Color colorMid, Color colorDark) {
        this.code = code;
        this.colorMid = colorMid;
        this.colorDark = colorDark;
    }
}
