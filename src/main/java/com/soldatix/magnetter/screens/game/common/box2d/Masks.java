/*
 * Collision mask values for fixture filters. Each value is an OR of Categories bits and lists
 * which categories a fixture may collide with.
 */
package com.soldatix.magnetter.screens.game.common.box2d;

public class Masks {
    /**
     * -1 has every bit set, so the fixture collides with all categories.
     */
    public static final short DEFAULT = -1;
    public static final short EMPTY = 0;
    /**
     * 56 is 8 + 16 + 32, which is BORDER, BOTTOM_DESTROYER_PLATFORM and TOP_DESTROYER_PLATFORM.
     */
    public static final short DESTROYABLE = 56;

    /**
     * 4309 is 4096 + 128 + 64 + 16 + 4 + 1, which is CANNON_BALL, INTERIOR, INTERACTIVE_ITEM,
     * BOTTOM_DESTROYER_PLATFORM, PLATFORM_FRAGMENT and HERO.
     */
    public static final short PLATFORM = 4309;
    public static final short PLATFORM_FRAGMENT = 3326;

    /**
     * 8 is BORDER only.
     */
    public static final short DEAD_HERO = 8;
    public static final short HERO_WHILE_REVIVAL_PROPOSAL = 8;

    public static final short INTERACTIVE_ITEM_ON_PLATFORM = 7326;

    public static final short INTERIOR_ON_PLATFORM = 3230;

    public static final short INTERIOR_BELOW_PLATFORM = 0;

    public static final short FLYING_INTERIOR = 3262;

    public static final short FLYING_CHEST = 7483;

    public static final short FLYING_DYNAMITE_BARREL = 7487;

    public static final short FLYING_JUGGLING_ITEM = 7483;

    public static final short INACTIVE_ITEM = 7226;

    public static final short BLADE_TRAP = 4309;

    public static final short INTERACTIVE_ITEM = 7483;

    public static final short CANNON_BALL = 7675;

    public static final short CIRCULAR_BLADE = 4177;

    public static final short STATIC_CANNON = 4177;

    /**
     * 17 is 16 + 1, which is BOTTOM_DESTROYER_PLATFORM and HERO.
     */
    public static final short PICKABLE_ITEM = 17;

    public static final short COG = 4309;

    public static final short SPIKED_BLOCK = 4177;

    public static final short LEVER = 17;

    /**
     * 1 is HERO only, so these fixtures interact with the hero and nothing else.
     */
    public static final short SPIDER = 1;
    public static final short BATSTER = 1;

    public static final short BLADE_TRAP_LEAF = 1;
}
