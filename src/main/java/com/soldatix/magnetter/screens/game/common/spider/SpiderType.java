/*
 * Each spider type carries a two-letter code, a mid and a dark colour, and a positive flag. Only
 * TREASURE sets positive to true. The colours are built with libGDX Color(int), which reads the
 * value as RGBA8888.
 */
package com.soldatix.magnetter.screens.game.common.spider;

import com.badlogic.gdx.graphics.Color;

public enum SpiderType {

    POINTS_STEAL("tf", new Color(0xd785b7ff), new Color(0x764484ff)),
    REDUCE_CONTROL("pn", new Color(0xa2ac1cff), new Color(0x514e20ff)),
    REDUCE_VISION("dk", new Color(0x6987d5ff), new Color(0x553b63ff)),
    GAIN_SPEED("sp", new Color(0x72b8adff), new Color(0x516fa7ff)),
    TREASURE("gd", new Color(0xeeb62fff), new Color(0xc96435ff), true),
    REVERSE_CONTROL("cr", new Color(0xde9c7dff), new Color(0x884554ff)),
    ;

    public final String code;
    public final Color colorMid;
    public final Color colorDark;
    public final boolean positive;

    /**
     * Three-argument form, used by every type except TREASURE; it defaults positive to false.
     */
    SpiderType(String code, Color colorMid, Color colorDark) {
        this(code, colorMid, colorDark, false);
    }

    SpiderType(String code, Color colorMid, Color colorDark, boolean positive) {
        this.code = code;
        this.colorMid = colorMid;
        this.colorDark = colorDark;
        this.positive = positive;
    }
}
