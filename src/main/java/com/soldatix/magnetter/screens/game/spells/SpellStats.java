/*
 * Holds base stats for each spell type at levels one to three and returns them adjusted by the
 * player's progress bonuses. The static block stores one three-entry array per type. getStats
 * copies the entry for the requested level and applies that type's bonuses to the copy, which
 * leaves the table unchanged. Stats is a mutable value object whose fluent setters are used both
 * to build the table and to copy entries.
 */
package com.soldatix.magnetter.screens.game.spells;

import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.progress.ProgressBonuses;

import java.util.HashMap;
import java.util.Map;

public class SpellStats {
    private static final Map<SpellType, Array<Stats>> statsStorage = new HashMap<SpellType, Array<Stats>>();

    static {
        addStats(SpellType.CRUSH, new Stats().energy(3).duration(2).helmet(1), new Stats().energy(3).duration(3).helmet(1), new Stats().energy(3).duration(4).helmet(2));
        addStats(SpellType.DEMOLITION, new Stats().energy(4).rangeDisplay(Stats.Range.CLOSE), new Stats().energy(4).rangeDisplay(Stats.Range.FAR), new Stats().energy(4).rangeDisplay(Stats.Range.FAR));
        addStats(SpellType.DASH, new Stats().energy(2).rangeDisplay(Stats.Range.CLOSE), new Stats().energy(2).rangeDisplay(Stats.Range.FAR), new Stats().energy(2).rangeDisplay(Stats.Range.FAR));
        addStats(SpellType.LIGHTNING, new Stats().energy(4).duration(5).lightning(2).rangeDisplay(Stats.Range.CLOSE), new Stats().energy(4).duration(6).lightning(3).rangeDisplay(Stats.Range.FAR), new Stats().energy(4).duration(7).lightning(4).rangeDisplay(Stats.Range.FAR));
        addStats(SpellType.BURST, new Stats().energy(4).duration(3).acceleration(Stats.Acceleration.LOW), new Stats().energy(4).duration(4).acceleration(Stats.Acceleration.MEDIUM), new Stats().energy(4).duration(5).acceleration(Stats.Acceleration.HIGH));
        addStats(SpellType.MUSIFY, new Stats().energy(4).duration(5).coinRate(0.5f).scoreRate(0.5f), new Stats().energy(4).duration(5).coinRate(0.75f).scoreRate(0.75f), new Stats().energy(4).duration(5).coinRate(1.0f).scoreRate(1.0f));
        addStats(SpellType.TWIST, new Stats().energy(3).rangeDisplay(Stats.Range.CLOSE), new Stats().energy(3).rangeDisplay(Stats.Range.FAR), new Stats().energy(3).rangeDisplay(Stats.Range.FAR));
        addStats(SpellType.SPIDERAMA, new Stats().energy(4).duration(10), new Stats().energy(4).duration(17), new Stats().energy(4).duration(25));
    }

    /**
     * Index 0 holds level one, so a level maps to index level - 1.
     */
    private static void addStats(SpellType type, Stats levelOne, Stats levelTwo, Stats levelThree) {
        Array<Stats> levelStats = new Array<Stats>();
        levelStats.addAll(levelOne, levelTwo, levelThree);
        statsStorage.put(type, levelStats);
    }

    /**
     * The type must be one registered in the static block (all eight are) and the level must be
     * between 1 and 3, otherwise the lookup throws. Energy decreases are subtracted and other
     * bonuses added. For example, CRUSH at level 2 starts at energy 3, duration 3, helmet 1; with
     * an energy decrease of 1 and a duration bonus of 2 it returns energy 2, duration 5, helmet 1.
     */
    public static Stats getStats(SpellType type, int level){
        // The copy matters because the bonuses below change the returned object; without it they
        // would pile up in the shared table on every call.
        Stats stats = statsStorage.get(type).get(level - 1).copy();
        ProgressBonuses pb = App.inst().getDataProvider().getProgressBonuses();

        switch (type) {
            case CRUSH:
                stats.energy -= pb.rufeldCrushEnergyDecrease;
                stats.duration += pb.rufeldCrushDurationBonus;
                break;
            case DEMOLITION:
                stats.energy -= pb.gvidoDemolitionEnergyDecrease;
                stats.rangeValue += pb.gvidoDemolitionRadiusBonus;
                break;
            case DASH:
                stats.energy -= pb.spargyDashEnergyDecrease;
                break;
            case LIGHTNING:
                stats.energy -= pb.ampLightEnergyDecrease;
                stats.lightning += pb.ampLightShotBonus;
                break;
            case MUSIFY:
                stats.energy -= pb.itniaMusifyEnergyDecrease;
                break;
            case BURST:
                stats.energy -= pb.rachBurstEnergyDecrease;
                stats.duration += pb.rachBurstDurationBonus;
                break;
            case TWIST:
                stats.energy -= pb.catTwistEnergyDecrease;
                break;
            case SPIDERAMA:
                stats.energy -= pb.dvenySpideramaEnergyDecrease;
                break;

        }

        return stats;
    }

    /**
     * StatsBuilder leaves out numeric fields that are zero and enum fields that are null when
     * displaying.
     */
    public static class Stats{
        public int energy;
        public int duration;
        public int helmet;
        public int lightning;
        public int coins;
        public int score;
        public float rangeValue;
        public Range rangeDisplay = null;
        public Acceleration acceleration = null;
        public float coinRate;
        public float scoreRate;

        /**
         * Copies every field, setting rangeValue directly because it has no fluent setter.
         */
        public Stats copy(){
            Stats stats = new Stats();
            stats.energy(energy).duration(duration).helmet(helmet).lightning(lightning).coins(coins).score(score).coinRate(coinRate).scoreRate(scoreRate).rangeDisplay(rangeDisplay).acceleration(acceleration);
            stats.rangeValue = this.rangeValue;
            return stats;
        }

        public Stats energy(int value){
            this.energy = value;
            return this;
        }

        public Stats duration(int value){
            this.duration = value;
            return this;
        }

        public Stats helmet(int value){
            this.helmet = value;
            return this;
        }

        public Stats lightning(int value){
            this.lightning = value;
            return this;
        }

        public Stats coins(int value){
            this.coins = value;
            return this;
        }

        public Stats score(int value){
            this.score = value;
            return this;
        }

        public Stats coinRate(float value){
            this.coinRate = value;
            return this;
        }

        public Stats scoreRate(float value){
            this.scoreRate = value;
            return this;
        }

        public Stats rangeDisplay(Range value){
            this.rangeDisplay = value;
            return this;
        }

        public Stats acceleration(Acceleration value){
            this.acceleration = value;
            return this;
        }

        /**
         * Range is shown as a localized label rather than as a number.
         */
        public static enum Range {
            CLOSE, MEDIUM, FAR, MAX
        }

        /**
         * Labels for acceleration strength, from LOW to HIGH.
         */
        public static enum Acceleration {
            LOW, MEDIUM, HIGH
        }
    }

}
