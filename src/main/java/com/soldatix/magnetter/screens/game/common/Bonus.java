/*
 * Mutable record of one reward: its kind, an amount, and an optional hero or spell blueprint;
 * reset clears every field so the same instance can be filled again.
 */
package com.soldatix.magnetter.screens.game.common;

import com.soldatix.magnetter.data.blueprints.HeroBlueprint;
import com.soldatix.magnetter.data.blueprints.SpellBlueprint;

public class Bonus {

    public Type type;
    public int amount;
    public HeroBlueprint heroBlueprint;
    public SpellBlueprint spellBlueprint;

    /**
     * Leaves type null rather than NOTHING, so code checking for NOTHING will not match a reset
     * bonus.
     */
    public void reset() {
        type = null;
        amount = 0;
        heroBlueprint = null;
        spellBlueprint = null;
    }

    public enum Type {
        NOTHING,
        SCORE_MULTIPLIER,
        SCORE_ADDITION,
        GOLD,
        BATTERY,
        FULL_RECHARGE,
        ANKH,
        HERO_BLUEPRINT,
        SPELL_BLUEPRINT,
        FREE_BOOST,
        TUTOR_STAR,
    }
}
