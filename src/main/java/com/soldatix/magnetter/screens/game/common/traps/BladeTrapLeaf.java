/*
 * Describes one blade leaf: a fixed Type, a mutable angle and inactive time, and a Box2D fixture.
 * The constructor does not set the fixture, so it stays null until assigned. BladeController reads
 * inactiveTime and fixture to time and mask the leaf.
 */
package com.soldatix.magnetter.screens.game.common.traps;

import com.badlogic.gdx.physics.box2d.Fixture;
import com.soldatix.common.CommonUtils;

public class BladeTrapLeaf {

    public final Type type;
    public float angle;
    public float inactiveTime;

    public Fixture fixture;

    public BladeTrapLeaf(Type type, float angle, float inactiveTime) {
        this.type = type;
        this.angle = angle;
        this.inactiveTime = inactiveTime;
    }

    @Override
    public String toString() {
        return "BladeTrapLeaf{" +
                "type=" + type +
                ", angle=" + angle +
                ", inactiveTime=" + inactiveTime +
                '}';
    }

    public enum Type {
        LONG_SWORD(1.5f, 0.2f),
        SHORT_SWORD(1.2f, 0.2f),
        KNIFE(1f, 0.25f),
        ;

        public final float broad;
        public final float length;

        /**
         * The parameters are (length, broad), the reverse of the field order. So LONG_SWORD has
         * length 1.5 and broad 0.2.
         */
        Type(float length, float broad) {
            this.broad = broad;
            this.length = length;
        }

        /**
         * values() returns a new array on each call, and CommonUtils.random picks from it.
         */
        public static Type random() {
            return CommonUtils.random(values());
        }
    }
}
