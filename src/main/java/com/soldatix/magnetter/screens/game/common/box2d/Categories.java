/*
 * Collision category bits, one distinct bit per kind of object, for use as a fixture's
 * categoryBits. The values in Masks are ORs of these bits. Box2D lets two fixtures collide only
 * when each one's category is in the other's mask.
 */
package com.soldatix.magnetter.screens.game.common.box2d;

public class Categories {
    public static final short HERO = 0x0001;
    public static final short PLATFORM = 0x0002;
    public static final short PLATFORM_FRAGMENT = 0x0004;
    public static final short BORDER = 0x0008;
    public static final short BOTTOM_DESTROYER_PLATFORM = 0x0010;
    public static final short TOP_DESTROYER_PLATFORM = 0x0020;
    public static final short INTERACTIVE_ITEM = 0x0040;
    public static final short INTERIOR = 0x0080;
    public static final short COMMON = 0x0100;
    public static final short PLATFORM_DANGER_CORNER = 0x0200;
    public static final short COG = 0x0400;
    public static final short BLADE_TRAP = 0x0800;
    public static final short CANNON_BALL = 0x1000;
}
