/*
 * Defines the characters of the bitmap font that are drawn as small images, grouped into three
 * code ranges. It also builds a lookup table from each such character to its written-out escape
 * text, and picks one of the three numeral glyphs by number.
 */
package com.soldatix.magnetter.common;

import com.badlogic.gdx.utils.ArrayMap;

/**
 * Special characters of the Nokia bitmap font that are rendered as small images,
 * so they can be mixed with regular text.
 * {@link #imagesReplacement} maps each such character to its escaped string form.
 */
public class NokiaFontImages {

    public static final char COIN0             = '\u0300';

    public static final char BATTERY           = '\u1000';
    public static final char CLOCK             = '\u1001';
    public static final char HELMET            = '\u1002';
    public static final char LIGHTNING         = '\u1003';
    public static final char COIN1             = '\u1004';
    public static final char STAR              = '\u1005';
    public static final char BP_ABILITY        = '\u1006';
    public static final char BP_HERO           = '\u1007';
    public static final char COIN2             = '\u1008';
    public static final char COIN3             = '\u1009';
    public static final char CHEST0            = '\u100B';
    public static final char VIDEO             = '\u100D';
    public static final char STAT_RANGE        = '\u100E';
    public static final char STAT_JET_FIRE     = '\u100F';

    public static final char ROMAN_ONE         = '\u0800';
    public static final char ROMAN_TWO         = '\u0801';
    public static final char ROMAN_THREE       = '\u0802';

    public static final ArrayMap<String, String> imagesReplacement = new ArrayMap<String, String>();
    static {
        // Each line here must mirror a constant above, because a glyph constant added without an
        // entry here is left out of the table.
        imagesReplacement.put(String.valueOf(COIN0), "\\u0300");

        imagesReplacement.put(String.valueOf(BATTERY), "\\u1000");
        imagesReplacement.put(String.valueOf(CLOCK), "\\u1001");
        imagesReplacement.put(String.valueOf(HELMET), "\\u1002");
        imagesReplacement.put(String.valueOf(LIGHTNING), "\\u1003");
        imagesReplacement.put(String.valueOf(COIN1), "\\u1004");
        imagesReplacement.put(String.valueOf(STAR), "\\u1005");
        imagesReplacement.put(String.valueOf(BP_ABILITY), "\\u1006");
        imagesReplacement.put(String.valueOf(BP_HERO), "\\u1007");
        imagesReplacement.put(String.valueOf(COIN2), "\\u1008");
        imagesReplacement.put(String.valueOf(COIN3), "\\u1009");
        imagesReplacement.put(String.valueOf(CHEST0), "\\u100B");
        imagesReplacement.put(String.valueOf(VIDEO), "\\u100D");
        imagesReplacement.put(String.valueOf(STAT_RANGE), "\\u100E");
        imagesReplacement.put(String.valueOf(STAT_JET_FIRE), "\\u100F");

        imagesReplacement.put(String.valueOf(ROMAN_ONE), "\\u0800");
        imagesReplacement.put(String.valueOf(ROMAN_TWO), "\\u0801");
        imagesReplacement.put(String.valueOf(ROMAN_THREE), "\\u0802");
    }

    /**
     * Maps 1, 2 and 3 to their numeral glyphs. Any other value, including 0 or a negative, throws
     * IllegalArgumentException, so callers must keep the number within 1..3.
     */
    public static char getRomanNumber(int num) {
        switch (num) {
            case 1: return ROMAN_ONE;
            case 2: return ROMAN_TWO;
            case 3: return ROMAN_THREE;
            default: throw new IllegalArgumentException("num outside of supported range: 1..3");
        }
    }
}
