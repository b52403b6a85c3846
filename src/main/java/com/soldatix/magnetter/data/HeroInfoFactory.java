/*
 * Builds the default HeroInfo for each HeroType: a shared radius of 0.4, a per-hero skeleton name
 * and spell type, maximum spell level SPELL_MAX_LEVEL, and an unlock type from getUnlockType. The
 * results are left incomplete: spell level stays at 0 and hero state stays null, so validate()
 * fails until a caller sets both. Each private builder follows the same chain, so a new hero needs
 * a builder, a case in initInfo and a case in getUnlockType, or the default branches throw.
 */
package com.soldatix.magnetter.data;

import com.soldatix.magnetter.screens.game.spells.SpellType;

public class HeroInfoFactory {
    /**
     * Also the per-hero ceiling that GameDataUtil.getHeroProgress assumes with its literal 3.
     */
    public static final int SPELL_MAX_LEVEL = 3;

    /**
     * Dispatches to one builder per constant; a type without a case here reaches the default and
     * throws RuntimeException. COSMOCAT is built by initSpacecat.
     */
    public static HeroInfo initInfo(HeroType heroType) {
        switch (heroType) {
            case SPARGY:
                return initSpargy();
            case RACH:
                return initRach();
            case AMP23:
                return initAmp23();
            case GVIDO:
                return initGvido();
            case RUFELD:
                return initRufeld();
            case ITNIA:
                return initItnia();
            case COSMOCAT:
                return initSpacecat();
            case DVENY:
                return initDveny();
            default:
                throw new RuntimeException("Unknown heroType " + heroType);
        }
    }

    private static HeroInfo initSpargy() {
        HeroInfo heroInfo = new HeroInfo();
        HeroInfo.SpellInfo spellInfo = new HeroInfo.SpellInfo();
        spellInfo.setMaxLevel(SPELL_MAX_LEVEL)
                .setSpellType(SpellType.DASH);
        // Order in this chain matters: the receiver chain, including setHeroType, is evaluated
        // before the argument to setUnlockType, so heroInfo.getHeroType() already returns SPARGY
        // there rather than null, which would make the switch in getUnlockType fail.
        heroInfo.setRadius(0.4f)
                .setSkeleton("spargy")
                .setHeroType(HeroType.SPARGY)
                .setSpellInfo(spellInfo)
                .setUnlockType(getUnlockType(heroInfo.getHeroType()));
        return heroInfo;
    }

    private static HeroInfo initRach() {
        HeroInfo heroInfo = new HeroInfo();
        HeroInfo.SpellInfo spellInfo = new HeroInfo.SpellInfo();
        spellInfo.setMaxLevel(SPELL_MAX_LEVEL)
                .setSpellType(SpellType.BURST);
        // Same pattern as initSpargy, with the BURST spell and the rach skeleton.
        heroInfo.setRadius(0.4f)
                .setSkeleton("rach")
                .setHeroType(HeroType.RACH)
                .setSpellInfo(spellInfo)
                .setUnlockType(getUnlockType(heroInfo.getHeroType()));
        return heroInfo;
    }

    private static HeroInfo initAmp23() {
        HeroInfo heroInfo = new HeroInfo();
        HeroInfo.SpellInfo spellInfo = new HeroInfo.SpellInfo();
        spellInfo.setMaxLevel(SPELL_MAX_LEVEL)
                .setSpellType(SpellType.LIGHTNING);
        // The skeleton name amp-23 differs from the HeroType key amp23, so the two strings cannot
        // stand in for each other.
        heroInfo.setRadius(0.4f)
                .setSkeleton("amp-23")
                .setHeroType(HeroType.AMP23)
                .setSpellInfo(spellInfo)
                .setUnlockType(getUnlockType(heroInfo.getHeroType()));
        return heroInfo;
    }

    private static HeroInfo initGvido() {
        HeroInfo heroInfo = new HeroInfo();
        HeroInfo.SpellInfo spellInfo = new HeroInfo.SpellInfo();
        spellInfo.setMaxLevel(SPELL_MAX_LEVEL)
                .setSpellType(SpellType.DEMOLITION);
        heroInfo.setRadius(0.4f)
                .setSkeleton("gvido")
                .setHeroType(HeroType.GVIDO)
                .setSpellInfo(spellInfo)
                .setUnlockType(getUnlockType(heroInfo.getHeroType()));
        return heroInfo;
    }

    private static HeroInfo initRufeld() {
        HeroInfo heroInfo = new HeroInfo();
        HeroInfo.SpellInfo spellInfo = new HeroInfo.SpellInfo();
        spellInfo.setMaxLevel(SPELL_MAX_LEVEL)
                .setSpellType(SpellType.CRUSH);
        heroInfo.setRadius(0.4f)
                .setSkeleton("rufeld")
                .setHeroType(HeroType.RUFELD)
                .setSpellInfo(spellInfo)
                .setUnlockType(getUnlockType(heroInfo.getHeroType()));
        return heroInfo;
    }

    private static HeroInfo initItnia() {
        HeroInfo heroInfo = new HeroInfo();
        HeroInfo.SpellInfo spellInfo = new HeroInfo.SpellInfo();
        spellInfo.setMaxLevel(SPELL_MAX_LEVEL)
                .setSpellType(SpellType.MUSIFY);
        heroInfo.setRadius(0.4f)
                .setSkeleton("itnia")
                .setHeroType(HeroType.ITNIA)
                .setSpellInfo(spellInfo)
                .setUnlockType(getUnlockType(heroInfo.getHeroType()));
        return heroInfo;
    }

    private static HeroInfo initSpacecat() {
        HeroInfo heroInfo = new HeroInfo();
        HeroInfo.SpellInfo spellInfo = new HeroInfo.SpellInfo();
        spellInfo.setMaxLevel(SPELL_MAX_LEVEL)
                .setSpellType(SpellType.TWIST);
        // Builds the COSMOCAT hero with the cosmocat skeleton and the TWIST spell.
        heroInfo.setRadius(0.4f)
                .setSkeleton("cosmocat")
                .setHeroType(HeroType.COSMOCAT)
                .setSpellInfo(spellInfo)
                .setUnlockType(getUnlockType(heroInfo.getHeroType()));
        return heroInfo;
    }

    private static HeroInfo initDveny() {
        HeroInfo heroInfo = new HeroInfo();
        HeroInfo.SpellInfo spellInfo = new HeroInfo.SpellInfo();
        spellInfo.setMaxLevel(SPELL_MAX_LEVEL)
                .setSpellType(SpellType.SPIDERAMA);
        // Same pattern as the other builders, with the SPIDERAMA spell and the dveny skeleton.
        heroInfo.setRadius(0.4f)
                .setSkeleton("dveny")
                .setHeroType(HeroType.DVENY)
                .setSpellInfo(spellInfo)
                .setUnlockType(getUnlockType(heroInfo.getHeroType()));
        return heroInfo;
    }

    /**
     * Each of the eight listed types maps to FREE; any other type throws RuntimeException.
     */
    public static HeroUnlockType getUnlockType(HeroType heroType) {
        switch (heroType) {
            case RACH:
            case ITNIA:
            case COSMOCAT:
            case DVENY:
                return HeroUnlockType.FREE;
            case RUFELD:
            case GVIDO:
            case AMP23:
            case SPARGY:
                return HeroUnlockType.FREE;
            default:
                throw new RuntimeException("Unknown hero type " + heroType);
        }
    }
}
