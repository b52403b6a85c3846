/*
 * Describes one hero: its type, state, collision radius, skeleton name, unlock time, and its
 * single spell with current and maximum level. Setters return this so instances are built by
 * chaining, as HeroInfoFactory does, and validate() checks the finished object and returns it too.
 * HeroState converts to and from string keys for storage, falling back to CLOSED on unknown input.
 */
package com.soldatix.magnetter.data;

import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.screens.game.spells.SpellType;

public class HeroInfo {

    /**
     * Defaults to FREE so the deprecated unlock type passes validate when never set.
     */
    private HeroUnlockType unlockType = HeroUnlockType.FREE;
    private HeroType heroType;
    private HeroState heroState;
    private SpellInfo spellInfo;
    private float radius;
    private String skeleton;
    /**
     * Zero until set; this class only stores and returns it.
     */
    private long unlockTimestamp = 0;

    /**
     * Checks the spell first, then the hero fields; a missing spell throws NullPointerException
     * while every other failure throws IllegalStateException. Returns this so the call can wrap
     * construction.
     */
    public HeroInfo validate() {
        if (spellInfo == null) {
            throw new NullPointerException("spellInfo is null");
        }
        spellInfo.validate();

        if (heroType == null) {
            throw new IllegalStateException("HeroType is null");
        }
        if (radius <= 0) {
            throw new IllegalStateException("Radius must be greater than 0");
        }
        if (skeleton == null) {
            throw new IllegalStateException("Skeleton is null");
        }
        if (heroState == null) {
            throw new IllegalStateException("HeroState is null");
        }
        if (unlockType == null) {
            throw new IllegalStateException("HeroUnlockType is null");
        }
        return this;
    }

    @Deprecated
    public HeroUnlockType getUnlockType() {
        return unlockType;
    }

    @Deprecated
    public HeroInfo setUnlockType(HeroUnlockType unlockType) {
        this.unlockType = unlockType;
        return this;
    }

    public HeroType getHeroType() {
        return heroType;
    }

    public HeroInfo setHeroType(HeroType heroType) {
        this.heroType = heroType;
        return this;
    }

    public float getRadius() {
        return radius;
    }

    public HeroInfo setRadius(float radius) {
        this.radius = radius;
        return this;
    }

    public HeroInfo setSkeleton(String skeleton) {
        this.skeleton = skeleton;
        return this;
    }

    public String getSkeleton() {
        return skeleton;
    }

    public HeroState getHeroState() {
        return heroState;
    }

    public HeroInfo setHeroState(HeroState heroState) {
        this.heroState = heroState;
        return this;
    }

    public SpellInfo getSpellInfo() {
        return spellInfo;
    }

    public HeroInfo setSpellInfo(SpellInfo spellInfo) {
        this.spellInfo = spellInfo;
        return this;
    }

    public long getUnlockTimestamp() {
        return unlockTimestamp;
    }

    public void setUnlockTimestamp(long unlockTimestamp) {
        this.unlockTimestamp = unlockTimestamp;
    }

    /**
     * Holds spell progress; validate requires 1 <= level <= maxLevel, and level starts at 0, so it
     * must be set explicitly before validation.
     */
    public static class SpellInfo {
        private int level;
        private int maxLevel;
        private SpellType spellType;

        public SpellType getSpellType() {
            return spellType;
        }

        public SpellInfo setSpellType(SpellType spellType) {
            this.spellType = spellType;
            return this;
        }

        public int getLevel() {
            return level;
        }

        public SpellInfo setLevel(int level) {
            this.level = level;
            return this;
        }

        public int getMaxLevel() {
            return maxLevel;
        }

        public SpellInfo setMaxLevel(int maxLevel) {
            this.maxLevel = maxLevel;
            return this;
        }

        /**
         * Uses equality, so a level above maxLevel does not read as maxed.
         */
        public boolean hasMaxLevel() {
            return level == maxLevel;
        }

        /**
         * Builds the translation key from the spell type's key: for key k it looks up her_k_name.
         * Throws NullPointerException if spellType is unset.
         */
        public String getName() {
            return I18n.get("her_" + spellType.getKey() + "_name");
        }

        public void validate() {
            if (spellType == null) {
                throw new IllegalStateException("spellType must be set");
            }
            if (maxLevel < 1) {
                throw new IllegalStateException("maxLevel must be greater than 1");
            }
            if (level < 1 || level > maxLevel) {
                throw new IllegalStateException("level must be greater than 1 and less than maxLevel");
            }
        }

        /**
         * The increment happens before the check, so a call at maxLevel throws and leaves level at
         * maxLevel + 1; callers check hasMaxLevel first.
         */
        public void upgrade() {
            level++;
            if (level > maxLevel) {
                throw new IllegalStateException("Spell level exceed max: " + level);
            }
        }
    }

    public enum HeroState {
        OPENED("opened"),
        LOCKED("locked"),
        CLOSED("closed"),
        ;

        public final String storeKey;

        HeroState(String storeKey) {
            this.storeKey = storeKey;
        }

        /**
         * Unknown or null values fall back to CLOSED instead of throwing, so an unreadable stored
         * state shows the hero as closed.
         */
        public static HeroState fromStoreKey(String value) {
            for (HeroState heroState : values()) {
                if (heroState.storeKey.equals(value)) {
                    return heroState;
                }
            }
            return CLOSED;
        }
    }
}
