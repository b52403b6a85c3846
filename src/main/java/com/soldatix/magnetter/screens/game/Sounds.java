/*
 * Sound keys for the game screen, used as names passed to the sound manager; each Array groups
 * variants of one sound so a caller can pick one of several entries.
 */
package com.soldatix.magnetter.screens.game;

import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.common.SoundManager;

public class Sounds {
    public static final String BTN_CLICK = "click0";
    public static final String DASH = "dash0";
    public static final String BARREL_EXPLOSION = "explosion0";
    public static final String ROCKET_BURST = "rocket_burst0";
    public static final String CHEST_HIT = "chest_hit0";
    /**
     * These Arrays are single shared objects, so adding or removing an entry changes it for every
     * caller.
     */
    public static final Array<String> WOODEN_BREAKS = new Array<String>(new String[]{
            "wooden_break0",
            "wooden_break1",
            "wooden_break2"});
    public static final Array<String> COIN_CLICKS = new Array<String>(new String[]{
            "coin_click0",
            "coin_click1"});
    public static final String COIN_GET = "coin_pickup1";
    public static final String MUSIFY = "guitar_plug";
    public static final String NOTE_PICK_UP = "note_pickup";
    public static final String PIGGY_BANK_PICK_UP = "piggy_bank_pickup0";
    public static final String SCORE_STAR_PICK_UP = "score_star_pickup0";
    /**
     * Holds the same two keys as BEACON_PICKUPS, not SCORE_STAR_PICK_UP.
     */
    public static final Array<String> SCORE_STAR_PICKUPS = new Array<String>(new String[]{
            "beacon_pickup0",
            "beacon_pickup1"});
    public static final Array<String> STONE_BREAKS = new Array<String>(new String[]{
            "stone_break0",
            "stone_break1",
            "stone_break2"});
    public static final Array<String> SPIDER_POUNCES = new Array<String>(new String[]{
            "spider_pounce0",
            "spider_pounce1"
    });
    public static final Array<String> BATSTER_TAKE_OFFS = new Array<String>(new String[]{
            "batster_take_off0",
            "batster_take_off1"
    });
    public static final Array<String> BATSTER_DIVES = new Array<String>(new String[]{
            "batster_dive0",
            "batster_dive1"
    });
    public static final String BONUS_COINS = "coins_bonus0";
    public static final String NOTIF_COMMON = "power_up0";
    public static final String NOTIF_FULL_CHARGE = "recharge0";
    public static final String NOTIF_HEIGHT_COIN_BONUS = "height_coin_bonus0";
    public static final String HIGH_SCORE = "high_score0";
    public static final String BATTERY_PICK_UP = "battery_pickup0";

    public static final String PURCHASE = "purchase0";
    /**
     * Plays PURCHASE with 0.85 as the second argument of playSound, so every purchase uses the
     * same call.
     */
    public static void playPurchaseSound(SoundManager soundManager) {
        soundManager.playSound(PURCHASE, .85f);
    }

    public static final Array<String> BEACON_PICKUPS = new Array<String>(new String[] {
            "beacon_pickup0",
            "beacon_pickup1"
    });
}
