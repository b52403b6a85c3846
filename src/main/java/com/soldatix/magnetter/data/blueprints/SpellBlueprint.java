/*
 * Immutable description of one pending spell upgrade: the hero, its spell type, and the target
 * level, which is one above the spell's level when the blueprint was produced.
 */
package com.soldatix.magnetter.data.blueprints;

import com.soldatix.magnetter.data.HeroType;
import com.soldatix.magnetter.screens.game.spells.SpellType;

public class SpellBlueprint {

    public final HeroType heroType;
    public final SpellType spellType;
    public final int newLevel;

    public SpellBlueprint(HeroType heroType, SpellType spellType, int newLevel) {
        this.heroType = heroType;
        this.spellType = spellType;
        this.newLevel = newLevel;
    }

}
