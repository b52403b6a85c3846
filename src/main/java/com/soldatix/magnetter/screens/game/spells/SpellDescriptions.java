/*
 * Turns a spell type into text for the player: a localized description, and a stats line built
 * from SpellStats for a given level. Descriptions sit in a static map filled once per spell type.
 * The stats line is put together by StatsBuilder, which appends each non-empty stat as a coloured
 * symbol followed by its value, separated by single spaces.
 */
package com.soldatix.magnetter.screens.game.spells;

import com.soldatix.common.NumberFormatter;
import com.soldatix.common.i18n.I18n;

import java.util.HashMap;
import java.util.Map;

public class SpellDescriptions {
    private static final Map<SpellType, SpellDescription> descriptions = new HashMap<SpellType, SpellDescription>();

    static {
        addDescription(new SpellDescription(SpellType.CRUSH));
        addDescription(new SpellDescription(SpellType.DEMOLITION));
        addDescription(new SpellDescription(SpellType.DASH));
        addDescription(new SpellDescription(SpellType.LIGHTNING));
        addDescription(new SpellDescription(SpellType.BURST));
        addDescription(new SpellDescription(SpellType.MUSIFY));
        addDescription(new SpellDescription(SpellType.TWIST));
        addDescription(new SpellDescription(SpellType.SPIDERAMA));
    }

    private static void addDescription(SpellDescription description) {
        descriptions.put(description.getSpellType(), description);
    }

    /**
     * Falls back to a fixed placeholder when the type has no entry or the localized lookup returns
     * null.
     */
    public static String getDescription(SpellType spellType) {
        SpellDescription description = descriptions.get(spellType);
        if(description == null) return "no spell description yet";
        String descriptionData = description.getDescription();
        if(descriptionData == null) return "no spell description yet";
        else return descriptionData;

    }

    public static class SpellDescription{
        private final SpellType spellType;

        public SpellDescription(SpellType spellType) {
            this.spellType = spellType;
        }

        public SpellType getSpellType() {
            return spellType;
        }

        /**
         * Builds the lookup key from the type's key, so CRUSH asks for her_crush_desc.
         */
        public String getDescription(){
            return I18n.get("her_"+spellType.getKey()+"_desc");
        }
    }

    /**
     * The stats already include progress bonuses from SpellStats.getStats, so the line reflects
     * the player's current upgrades. Level must be one to three.
     */
    public static String getStats(SpellType spellType, int level) {
        SpellStats.Stats stats = SpellStats.getStats(spellType, level);
        return new StatsBuilder(stats).get();
    }

    private static class StatsBuilder {
        private static final String ENERGY = "\u1000";
        private static final String DURATION = "\u1001";
        private static final String HELMET = "\u1002";
        private static final String LIGHTNING = "\u1003";
        private static final String COINS = "\u1004";
        private static final String SCORE = "\u1005";
        private static final String JET_POWER = "\u100f";
        private static final String RANGE = "\u100e";

        public StatsBuilder() {
        }

        /**
         * Output order is fixed: energy, duration, helmet, lightning, coins, score, score rate,
         * coin rate, range, acceleration. Zero or negative numbers and null enums are left out.
         * For example, CRUSH level one with no bonuses (energy 3, duration 2, helmet 1) gives
         * three tokens: the energy symbol then 3, the duration symbol then 2, the helmet symbol
         * then 1. The sb field is ready here even though it is declared further down, because Java
         * runs field initializers right after super().
         */
        public StatsBuilder(SpellStats.Stats stats) {
            super();

            if (stats.energy > 0) energy(stats.energy);
            if (stats.duration > 0) duration(stats.duration);
            if (stats.helmet > 0) helmet(stats.helmet);
            if (stats.lightning > 0) lightning(stats.lightning);
            if (stats.coins > 0) coins(stats.coins);
            if (stats.score > 0) score(stats.score);

            if (stats.scoreRate > 0) scoreRate(stats.scoreRate);
            if (stats.coinRate > 0) coinRate(stats.coinRate);
            if (stats.rangeDisplay != null) range(stats.rangeDisplay);
            if (stats.acceleration != null) acceleration(stats.acceleration);
        }

        public StatsBuilder energy(int value) {
            appendValueInt(ENERGY, value);
            return this;
        }

        public StatsBuilder duration(int value) {
            appendValueInt(DURATION, value);
            return this;
        }

        public StatsBuilder helmet(int value) {
            appendValueInt(HELMET, value);
            return this;
        }

        public StatsBuilder lightning(int value) {
            appendValueInt(LIGHTNING, value);
            return this;
        }

        public StatsBuilder coins(int value) {
            appendValueInt(COINS, value);
            return this;
        }

        public StatsBuilder score(int value) {
            appendValueInt(SCORE, value);
            return this;
        }

        private final StringBuilder sb = new StringBuilder();
        private static final NumberFormatter RATE_FORMATTER = new NumberFormatter(1);

        /**
         * Rate values go through RATE_FORMATTER and get a leading plus sign after the symbol.
         */
        private StatsBuilder scoreRate(float value){
            String displayValue = RATE_FORMATTER.format(value);
            appendSpaceIfNeeded();
            sb.append("[WHITE]").append(SCORE).append("[]").append("+").append(displayValue);
            return this;
        }

        private StatsBuilder coinRate(float value){
            String displayValue = RATE_FORMATTER.format(value);
            appendSpaceIfNeeded();
            sb.append("[WHITE]").append(COINS).append("[]").append("+").append(displayValue);

            return this;
        }

        /**
         * Appends the localized range label directly after the symbol, with no space between them.
         */
        private StatsBuilder range(SpellStats.Stats.Range rangeDisplay){
            appendSpaceIfNeeded();
            sb.append("[WHITE]").append(RANGE).append("[]");
            switch (rangeDisplay) {
                case CLOSE:
                    sb.append(I18n.get("her_range_close"));
                    break;
                case MEDIUM:
                    sb.append(I18n.get("her_range_medium"));
                    break;
                case FAR:
                    sb.append(I18n.get("her_range_far"));
                    break;
                case MAX:
                    sb.append(I18n.get("her_range_max"));
                    break;
            }

            return this;
        }

        /**
         * Maps LOW to the her_acceleration_small key and MEDIUM and HIGH to their own keys, each
         * appended directly after the jet-power symbol.
         */
        private StatsBuilder acceleration(SpellStats.Stats.Acceleration acceleration){
            appendSpaceIfNeeded();
            sb.append("[WHITE]").append(JET_POWER).append("[]");
            switch (acceleration) {
                case LOW:
                    sb.append(I18n.get("her_acceleration_small"));
                    break;
                case MEDIUM:
                    sb.append(I18n.get("her_acceleration_medium"));
                    break;
                case HIGH:
                    sb.append(I18n.get("her_acceleration_high"));
                    break;
            }

            return this;
        }


        /**
         * Each token is the symbol wrapped in libGDX colour markup ([WHITE] opens, [] closes)
         * followed by the raw number, so only the symbol is tinted.
         */
        private void appendValueInt(String symbol, int value) {
            appendSpaceIfNeeded();
            sb.append("[WHITE]").append(symbol).append("[]").append(value);
        }

        /**
         * Keeps tokens separated by single spaces, with no leading space before the first.
         */
        private void appendSpaceIfNeeded() {
            if (sb.length() > 0) sb.append(" ");
        }

        public String get() {
            return sb.toString();
        }
    }

}
