/*
 * Draw-order values for game objects; per the comment on TOP_EFFECTS, higher values sit above
 * lower ones, with the hero at 150.
 */
package com.soldatix.magnetter.screens.game;

public class RenderOrder {
    // Environment
    public static final int PLATFORM_ROCK = 210;
    /**
     * Listed by category rather than value, so the order in the source says nothing about which
     * object draws on top.
     */
    public static final int PLATFORM_WOODEN = 200;
    public static final int SPIKED_BLOCK = 250;
    public static final int PLATFORM_DEBRIS = 80;
    public static final int HANG_WIRE = 25;

    // Traps
    public static final int DANGER_SIGN = 30;
    public static final int SLIDING_TRACK = 20;
    public static final int CIRCULAR_BLADE = 140;
    public static final int COG_WHEEL = 115;
    /**
     * Equal to CIRCULAR_BLADE (140); these constants do not decide which of two equal values draws
     * first, and CHEST, MONEY_BAG, JUGGLING_ITEM and DYNAMITE_BARREL share 120 in the same way.
     */
    public static final int BLADE_TRAP = 140;
    public static final int LEVER = 40;

    // Places/stuff
    public static final int INTERIOR_BACK = 50;
    public static final int INTERIOR_FRONT = 300;
    public static final int CHEST = 120;
    public static final int PICKABLE_ITEMS = 110;
    public static final int MONEY_BAG = 120;
    public static final int JUGGLING_ITEM = 120;
    public static final int DYNAMITE_BARREL = 120;
    public static final int BATSTER_HANGING = 161;
    public static final int BATSTER_FLYING = 280;

    // Hero
    public static final int HERO = 150;
    public static final int SPIDER = 160;
    /**
     * Between HERO (150) and SPIDER (160), so the box sits above the hero and below spiders.
     */
    public static final int SECRET_BOX = 155;

    // Spells
    public static final int CANNON_BALL = 170;
    public static final int STATIC_CANNON = 171;

    // Top-layer stuff (above the Hero)
    public static final int TOP_EFFECTS = 500;
}
