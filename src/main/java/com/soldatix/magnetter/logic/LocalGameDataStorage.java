/*
 * Persists the player's progress and assorted one-time flags through libGDX Preferences, split
 * across named stores: a common store for counters, flags and choices, a data store for the
 * serialized save string, separate stores for discovered items, boosts and hero update
 * notifications, and one legacy store per hero. loadData builds a fresh GameData with every
 * enabled hero closed, overlays either the parsed save string or the legacy per-key values, forces
 * the default hero open and picks a selected hero, then hands the result with loaded Settings to
 * GameLogic. saveData takes the opposite path. Every write method flushes right after its puts,
 * and every member is static and fetches its Preferences object anew on each call.
 */
package com.soldatix.magnetter.logic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.soldatix.common.i18n.Language;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.GameControlType;
import com.soldatix.magnetter.data.GameData;
import com.soldatix.magnetter.data.HeroInfo;
import com.soldatix.magnetter.data.HeroInfoFactory;
import com.soldatix.magnetter.data.HeroType;
import com.soldatix.magnetter.data.Settings;
import com.soldatix.magnetter.data.progress.ProgressModel;
import com.soldatix.magnetter.data.util.SaveGameUtil;
import com.soldatix.magnetter.external.SaveData;
import com.soldatix.magnetter.screens.game.boosts.BoostInfo;
import com.soldatix.magnetter.screens.game.boosts.BoostJsonInfo;
import com.soldatix.magnetter.screens.game.spells.Spell;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LocalGameDataStorage {
    /**
     * loadData forces this hero to OPENED on every load, which guarantees resolveSelectedHero an
     * opened hero to fall back on.
     */
    private static final HeroType DEFAULT_OPENED_HERO = HeroType.RACH;

    private static final String PREFS_COMMON = "common.xml";
    private static final String PREFS_HERO_UPDATE_NOTIFICATIONS = "hero_update_notifications.xml";

    /**
     * Holds only the save string under KEY_DATA; the run counter that goes with it is kept in the
     * common store.
     */
    private static final String PREFS_DATA = "data.xml";
    private static final String PREFS_DISCOVERED_ITEMS = "discovered_items.xml";
    private static  final String PREFS_BOOSTS = "boosts.xml";

    private static final String KEY_TOTAL_GAMES = "totalGames";
    /**
     * Gold, high score and ankh are read only by the legacy path; hasOldData treats the presence
     * of the gold key as the sign that legacy data exists.
     */
    private static final String KEY_GOLD = "gold";
    private static final String KEY_HIGH_SCORE = "high_score";
    private static final String KEY_ANKH = "ankh";
    private static final String KEY_DATA = "data";
    private static final String KEY_DISCOVERED_ITEMS = "items";
    private static final String KEY_MOST_EXPENSIVE_DISCOVERED_ITEM_PRICE = "most_expensive_discovered_item_price";
    private static final String KEY_BOOSTS = "boosts";
    private static final String KEY_LAST_BOOSTS_RESET_TIME = "boosts_prices_reset";
    private static final String KEY_AD_WATCHED = "ad_watched";
    private static final String KEY_AD_WATCHED_LAST_TIME = "ad_watched_time";

    /**
     * These keys live in the per-hero stores that loadHeroPrefs opens, not in the common store.
     */
    private static final String KEY_UNLOCK_TIMESTAMP = "unlock_timestamp";
    private static final String KEY_HERO_STATE = "hero_state";
    private static final String KEY_SPELL_LEVEL = "spell_level";
    private static final String KEY_SELECTED_HERO = "selected_hero";
    private static final String KEY_RANDOM_MODE = "random_mode";
    private static final String KEY_CONTROL_TYPE = "control_type";
    private static final String KEY_OUTDATED_VERSION = "obsolete_version";
    private static final String KEY_INTRO_CUTSCENE_SEEN = "intro_cutscene_seen";
    private static final String KEY_LANGUAGE = "language";

    /**
     * Each flag below reads as false when its key is absent, so a new install starts with none of
     * them set.
     */
    private static final String KEY_TUTORIAL_COMPLETED = "tutorial_completed";
    private static final String KEY_CONTROL_MAP_SHOWN = "control_map_shown";
    private static final String KEY_DAILY_QUESTS_SHOWN = "daily_quests_shown";
    private static final String KEY_FIRST_HERO_PICK_SHOWN = "first_hero_pick_shown";
    private static final String KEY_FIRST_PROGRESS_TREE_SHOWN = "first_progress_tree_shown";
    private static final String KEY_FIRST_DAILY_QUESTS_SHOWN = "first_daily_quests_shown";
    private static final String KEY_FIRST_INTRO_STATE_SHOWN = "first_intro_state_shown";
    private static final String KEY_FIRST_RATE_US = "first_rate_us";
    private static final String KEY_SECOND_RATE_US = "second_rate_us";
    private static final String KEY_CLOUD_SERVICES_ESTABLISHED = "cloud_services_established";
    private static final String KEY_CLOUD_SERVICES_FIRST_LOGIN_PROPOSED = "cloud_services_first_login_proposed";
    private static final String KEY_NEVER_SYNC = "never_sync";
    private static final String KEY_LAST_PROPOSED_AFFORDABLE_HERO_UNLOCK_AT_HERO_COUNT = "last_proposed_affordable_hero_unlock_at_hero_count";

    /**
     * The notifications store is used as a set of hero keys; stored values are ignored. The array
     * has one slot per stored key, in the map's key order, so its order is not guaranteed to match
     * HeroType order.
     */
    public static HeroType[] getHeroUpdateNotifications() {
        Preferences heroUpdateNotificationPreferences = getHeroUpdateNotificationPreferences();
        Map<String, ?> notifications = heroUpdateNotificationPreferences.get();
        HeroType[] heroUpdateNotifications = new HeroType[notifications.size()];

        int i = 0;
        Set<String> heroTypeKeys = notifications.keySet();
        for (String key : heroTypeKeys) {
            HeroType heroType = HeroType.fromKey(key);
            heroUpdateNotifications[i] = heroType;
            i += 1;
        }

        return heroUpdateNotifications;
    }

    public static void saveHeroUpdateNotification(HeroType heroType) {
        Preferences heroUpdateNotificationPreferences = getHeroUpdateNotificationPreferences();
        // The 0 is a placeholder, since only the key's presence is read back; saving the same hero
        // twice still leaves a single entry.
        heroUpdateNotificationPreferences.putInteger(heroType.key, 0);
        heroUpdateNotificationPreferences.flush();
    }

    public static void clearHeroUpdateNotifications() {
        Preferences heroUpdateNotificationPreferences = getHeroUpdateNotificationPreferences();
        heroUpdateNotificationPreferences.clear();
        heroUpdateNotificationPreferences.flush();
    }

    /**
     * Writes three stores in turn, each flushed on its own: the run counter to the common store,
     * the save string to the data store, and the discovered items with their top price to the
     * items store.
     */
    public static void saveData(GameData gameData) {
        Preferences preferences = getCommonPreferences();
        preferences.putInteger(KEY_TOTAL_GAMES, gameData.getTotalFlightRuns());
        preferences.flush();

        // The save string is built together with the device UUID; loadData passes the same UUID
        // when applying it.
        String saveData = SaveGameUtil.toString(SaveData.from(gameData, getUUID()));
        preferences = getDataPreferences();
        preferences.putString(KEY_DATA, saveData);
        preferences.flush();

        preferences = getDiscoveredItemsPreferences();
        // Stored as a JSON array of strings; fillBaseGameData reads it back with the same element
        // type and "[]" as the default.
        preferences.putString(KEY_DISCOVERED_ITEMS, new Json().toJson(gameData.getDiscoveredItems(), Array.class, String.class));
        preferences.putInteger(KEY_MOST_EXPENSIVE_DISCOVERED_ITEM_PRICE, gameData.getMostExpensiveDiscoveredItemPrice());
        preferences.flush();
    }

    public static void saveSelectedHero(HeroType heroType) {
        Preferences preferences = getCommonPreferences();
        preferences.putString(KEY_SELECTED_HERO, heroType.key);
        preferences.flush();
    }

    public static void saveRandomMode(boolean randomMode) {
        Preferences preferences = getCommonPreferences();
        preferences.putBoolean(KEY_RANDOM_MODE, randomMode);
        preferences.flush();
    }

    public static void saveGameControlType(GameControlType gameControlType) {
        Preferences preferences = getCommonPreferences();
        preferences.putString(KEY_CONTROL_TYPE, gameControlType.key);
        preferences.flush();
    }

    public static int getAdWatchedAmount() {
        Preferences preferences = getCommonPreferences();
        // Returns 0 when no ad has been recorded.
        return preferences.getInteger(KEY_AD_WATCHED, 0);
    }

    public static void setAdWatchedAmount(int adWatchedAmount) {
        Preferences preferences = getCommonPreferences();
        preferences.putInteger(KEY_AD_WATCHED, adWatchedAmount);
        preferences.flush();
    }

    public static long getLastAdWatchTime() {
        // -1 marks that no watch time was ever stored.
        return getCommonPreferences().getLong(KEY_AD_WATCHED_LAST_TIME, -1);
    }

    public static void setLastAdWatchTime(long timestamp) {
        getCommonPreferences().putLong(KEY_AD_WATCHED_LAST_TIME, timestamp).flush();
    }

    /**
     * Clears the never-sync flag; loadData reads it with a default of true, so a profile that
     * never completed a sync loads as never synchronized.
     */
    public static void onSynchronizationCompleted() {
        Preferences preferences = getCommonPreferences();
        preferences.putBoolean(KEY_NEVER_SYNC, false);
        preferences.flush();
    }

    public static boolean wasControlMapShown() {
        Preferences preferences = getCommonPreferences();
        return preferences.getBoolean(KEY_CONTROL_MAP_SHOWN, false);
    }

    public static void controlMapShown() {
        Preferences preferences = getCommonPreferences();
        preferences.putBoolean(KEY_CONTROL_MAP_SHOWN, true);
        preferences.flush();
    }

    public static boolean wasDailyQuestsShown() {
        Preferences preferences = getCommonPreferences();
        return preferences.getBoolean(KEY_DAILY_QUESTS_SHOWN, false);
    }

    /**
     * Unlike the one-way markers, this takes a value, so the flag can also be reset to false.
     */
    public static void setDailyQuestsShown(boolean questPanelShown) {
        Preferences preferences = getCommonPreferences();
        preferences.putBoolean(KEY_DAILY_QUESTS_SHOWN, questPanelShown);
        preferences.flush();
    }

    public static boolean isFirstRateUsProposed() {
        Preferences preferences = getCommonPreferences();
        return preferences.getBoolean(KEY_FIRST_RATE_US, false);
    }

    public static void firstRateUsProposed() {
        Preferences preferences = getCommonPreferences();
        preferences.putBoolean(KEY_FIRST_RATE_US, true);
        preferences.flush();
    }

    public static boolean isSecondRateUsProposed() {
        Preferences preferences = getCommonPreferences();
        return preferences.getBoolean(KEY_SECOND_RATE_US, false);
    }

    public static void secondRateUsProposed() {
        Preferences preferences = getCommonPreferences();
        preferences.putBoolean(KEY_SECOND_RATE_US, true);
        preferences.flush();
    }

    public static boolean isCloudServicesEstablished() {
        Preferences preferences = getCommonPreferences();
        return preferences.getBoolean(KEY_CLOUD_SERVICES_ESTABLISHED, false);
    }

    public static void setCloudServicesEstablished() {
        Preferences preferences = getCommonPreferences();
        preferences.putBoolean(KEY_CLOUD_SERVICES_ESTABLISHED, true);
        preferences.flush();
    }

    public static boolean isFirstLoginProposed() {
        Preferences preferences = getCommonPreferences();
        return preferences.getBoolean(KEY_CLOUD_SERVICES_FIRST_LOGIN_PROPOSED, false);
    }

    public static void setFirstLoginProposed() {
        Preferences preferences = getCommonPreferences();
        preferences.putBoolean(KEY_CLOUD_SERVICES_FIRST_LOGIN_PROPOSED, true);
        preferences.flush();
    }

    public static boolean isFirstIntroStateShown() {
        Preferences preferences = getCommonPreferences();
        return preferences.getBoolean(KEY_FIRST_INTRO_STATE_SHOWN, false);
    }

    public static void firstIntroStateShown() {
        Preferences preferences = getCommonPreferences();
        preferences.putBoolean(KEY_FIRST_INTRO_STATE_SHOWN, true);
        preferences.flush();
    }

    public static boolean isFirstHeroPickShown() {
        Preferences preferences = getCommonPreferences();
        return preferences.getBoolean(KEY_FIRST_HERO_PICK_SHOWN, false);
    }

    public static void firstFirstHeroPickShown() {
        Preferences preferences = getCommonPreferences();
        preferences.putBoolean(KEY_FIRST_HERO_PICK_SHOWN, true);
        preferences.flush();
    }

    public static boolean isFirstProgressTreeShown() {
        Preferences preferences = getCommonPreferences();
        return preferences.getBoolean(KEY_FIRST_PROGRESS_TREE_SHOWN, false);
    }

    public static void firstFirstProgressTreeShown() {
        Preferences preferences = getCommonPreferences();
        preferences.putBoolean(KEY_FIRST_PROGRESS_TREE_SHOWN, true);
        preferences.flush();
    }

    public static boolean isFirstDailyQuestsShown() {
        Preferences preferences = getCommonPreferences();
        return preferences.getBoolean(KEY_FIRST_DAILY_QUESTS_SHOWN, false);
    }

    public static void firstFirstDailyQuestsShown() {
        Preferences preferences = getCommonPreferences();
        preferences.putBoolean(KEY_FIRST_DAILY_QUESTS_SHOWN, true);
        preferences.flush();
    }

    /**
     * Order matters: base data first, then saved or legacy data over it, then the default-hero
     * unlock, and only then hero selection, which needs an opened hero to exist.
     */
    public static void loadData(GameLogic gameLogic) {
        Preferences preferences = getCommonPreferences();
        int totalFlightRuns = preferences.getInteger(KEY_TOTAL_GAMES, 0);
        boolean randomMode = preferences.getBoolean(KEY_RANDOM_MODE, false);

        GameData gameData = new GameData(totalFlightRuns, randomMode);
        // Runs before the saved data is applied, so any value the save does not set keeps these
        // defaults.
        fillBaseGameData(gameData);

        // getGameData yields "" when nothing was ever saved; a null result here sends loading down
        // the legacy branch.
        SaveData saveData = SaveGameUtil.toData(getGameData());
        if (saveData != null) {
            // Stored save data was parsed, apply it.
            SaveGameUtil.refreshGameData(gameData, saveData, getUUID());
        } else {
            // No stored save data. Fall back to legacy preferences, if there are any.
            if (hasOldData()) {
                fillWithOldPrefs(gameData);
            }
            // Validation of the progress model runs only on this branch, whether or not legacy
            // data was found.
            gameData.getProgressModel().validateData();
        }
        // Runs after either branch, so the default hero ends up opened even if the saved or legacy
        // state had it closed.
        unlockDefaultHero(gameData.getSourceHeroesInfo());
        HeroType selectedHeroType = resolveSelectedHero(preferences, gameData.getSourceHeroesInfo());
        gameData.setSelectedHero(selectedHeroType);

        // Defaults to true, so a profile that never synchronized reads as never synchronized.
        gameData.neverSynchronized = preferences.getBoolean(KEY_NEVER_SYNC, true);

        Settings settings = new Settings();
        settings.load();
        gameLogic.init(gameData, settings);
    }

    /**
     * Replaces the hero map built by fillBaseGameData with one read from the per-hero stores;
     * missing gold, ankh and high score become 0.
     */
    public static void fillWithOldPrefs(GameData gameData) {
        Preferences preferences = getCommonPreferences();
        int gold = preferences.getInteger(KEY_GOLD, 0);
        int ankh = preferences.getInteger(KEY_ANKH, 0);
        int highScore = preferences.getInteger(KEY_HIGH_SCORE, 0);
        Map<HeroType, HeroInfo> heroesInfo = loadHeroesInfo();

        gameData.setGold(gold);
        gameData.setAnkh(ankh);
        gameData.setHighScore(highScore);
        gameData.setHeroesInfo(heroesInfo);
    }

    private static boolean hasOldData() {
        Preferences preferences = getCommonPreferences();
        // The default of -1 makes a missing key count as no legacy data. A legacy profile with
        // exactly 0 gold still counts as having legacy data.
        return preferences.getInteger(KEY_GOLD, -1) >= 0;
    }

    /**
     * Builds the starting state: each enabled hero closed at the first spell level, a progress
     * model from its JSON, discovered items from their store, and the stored control type.
     */
    private static void fillBaseGameData(GameData gameData) {
        Map<HeroType, HeroInfo> heroesInfo = new HashMap<HeroType, HeroInfo>();
        for (HeroType heroType : HeroType.values()) {
            if (heroType.isDisabled()) {
                continue;
            }

            HeroInfo heroInfo = HeroInfoFactory.initInfo(heroType);
            heroInfo.setHeroState(HeroInfo.HeroState.CLOSED);
            heroInfo.getSpellInfo().setLevel(Spell.FIRST_LEVEL);
            heroInfo.validate();
            heroesInfo.put(heroType, heroInfo);
        }
        gameData.setHeroesInfo(heroesInfo);

        ProgressModel progressModel = new ProgressModel();
        progressModel.loadFromJson();
        gameData.setProgressModel(progressModel);

        Preferences preferences = getDiscoveredItemsPreferences();
        // With no stored list the default "[]" parses to an empty array, and the top price
        // defaults to 0.
        String discoveredItemsString = preferences.getString(KEY_DISCOVERED_ITEMS, "[]");
        gameData.setDiscoveredItems(new Json().fromJson(Array.class, String.class, discoveredItemsString));
        gameData.setMostExpensiveDiscoveredItemPrice(preferences.getInteger(KEY_MOST_EXPENSIVE_DISCOVERED_ITEM_PRICE, 0));

        GameControlType gameControlType = resolveGameControlType();
        gameData.setGameControlType(gameControlType);
    }

    private static void unlockDefaultHero(Map<HeroType, HeroInfo> heroesInfo) {
        HeroInfo defaultHeroInfo = heroesInfo.get(DEFAULT_OPENED_HERO);
        defaultHeroInfo.setHeroState(HeroInfo.HeroState.OPENED);
    }

    /**
     * Keeps the stored hero only if it is in the map and OPENED; otherwise it returns the first
     * OPENED hero in HashMap iteration order, which is not a fixed hero order. For example, a
     * stored key naming a hero that is still closed falls through to the loop.
     */
    private static HeroType resolveSelectedHero(Preferences preferences, Map<HeroType, HeroInfo> heroesInfo) {
        String selectedHeroStr = preferences.getString(KEY_SELECTED_HERO, null);
        if (selectedHeroStr != null) {
            HeroType heroType = HeroType.fromKey(selectedHeroStr);
            // heroInfo is null when the key names a hero absent from the map, such as a disabled
            // one, and the code then falls through to the loop.
            HeroInfo heroInfo = heroesInfo.get(heroType);
            if (heroInfo != null && heroInfo.getHeroState() == HeroInfo.HeroState.OPENED) {
                return heroType;
            }
        }
        for (HeroInfo heroInfo : heroesInfo.values()) {
            if (heroInfo.getHeroState() == HeroInfo.HeroState.OPENED) {
                return heroInfo.getHeroType();
            }
        }
        // Reached only when no hero is opened; loadData calls this after unlockDefaultHero, so
        // that path always has one.
        throw new IllegalStateException("All heroes are closed");
    }

    /**
     * Legacy loader: each enabled hero gets its own store, with the spell level defaulting to the
     * first level and the unlock timestamp to 0 when absent.
     */
    private static Map<HeroType, HeroInfo> loadHeroesInfo() {
        Map<HeroType, HeroInfo> heroesInfo = new HashMap<HeroType, HeroInfo>();
        for (HeroType heroType : HeroType.values()) {
            if (heroType.isDisabled()) {
                continue;
            }

            Preferences preferences = loadHeroPrefs(heroType);
            HeroInfo.HeroState heroState = loadHeroState(preferences);
            int spellLevel = preferences.getInteger(KEY_SPELL_LEVEL, Spell.FIRST_LEVEL);
            long unlockTimestamp = preferences.getLong(KEY_UNLOCK_TIMESTAMP, 0);

            HeroInfo heroInfo = HeroInfoFactory.initInfo(heroType);
            heroInfo.setHeroState(heroState);
            heroInfo.setUnlockTimestamp(unlockTimestamp);
            heroInfo.getSpellInfo().setLevel(spellLevel);
            heroInfo.validate();

            heroesInfo.put(heroType, heroInfo);
        }
        return heroesInfo;
    }

    private static HeroInfo.HeroState loadHeroState(Preferences preferences) {
        // With no default given, libGDX returns an empty string for a missing key, and that string
        // goes to fromStoreKey as is.
        String heroStateStr = preferences.getString(KEY_HERO_STATE);
        return HeroInfo.HeroState.fromStoreKey(heroStateStr);
    }

    private static Preferences loadHeroPrefs(HeroType heroType) {
        // The store name is derived from the hero key, so a hero with key "k" is read from
        // "hero_k.xml".
        return Gdx.app.getPreferences("hero_" + heroType.key + ".xml");
    }

    public static boolean tutorialHasCompleted() {
        Preferences preferences = getCommonPreferences();
        return preferences.getBoolean(KEY_TUTORIAL_COMPLETED, false);
    }

    public static void tutorialCompleted() {
        Preferences preferences = getCommonPreferences();
        preferences.putBoolean(KEY_TUTORIAL_COMPLETED, true);
        preferences.flush();
    }

    public static boolean isOutdatedVersion() {
        Preferences preferences = getCommonPreferences();
        return preferences.getBoolean(KEY_OUTDATED_VERSION, false);
    }

    public static void setOutdatedVersion(boolean outdated) {
        Preferences preferences = getCommonPreferences();
        preferences.putBoolean(KEY_OUTDATED_VERSION, outdated);
        preferences.flush();
    }

    public static boolean isIntroCutsceneSeen() {
        Preferences preferences = getCommonPreferences();
        return preferences.getBoolean(KEY_INTRO_CUTSCENE_SEEN, false);
    }

    public static void setIntroCutsceneSeen(boolean introCutsceneSeen) {
        Preferences preferences = getCommonPreferences();
        preferences.putBoolean(KEY_INTRO_CUTSCENE_SEEN, introCutsceneSeen);
        preferences.flush();
    }

    /**
     * Generic access to the common store by any key, false when absent; a key equal to one of the
     * named keys above reads or overwrites that same entry.
     */
    public static boolean getCommonBoolean(String key) {
        Preferences preferences = getCommonPreferences();
        return preferences.getBoolean(key, false);
    }

    public static void putCommonBoolean(String key, boolean value) {
        Preferences preferences = getCommonPreferences();
        preferences.putBoolean(key, value).flush();
    }

    private static GameControlType resolveGameControlType() {
        Preferences preferences = getCommonPreferences();
        String gameControlTypeStr = preferences.getString(KEY_CONTROL_TYPE, null);
        if (gameControlTypeStr == null) {
            // No stored choice means double-touch control.
            return GameControlType.DOUBLE_TOUCH;
        } else {
            return GameControlType.fromKey(gameControlTypeStr);
        }
    }

    /** Return preferred language or null, if it wasn't set before.*/
    public static Language getLanguage() {
        Preferences preferences = getCommonPreferences();
        String key = preferences.getString(KEY_LANGUAGE, null);
        if (key == null) return null;
        else {
            // The stored value is the language's key, as written by setLanguage.
            return Language.fromPrefKey(key);
        }
    }

    public static void setLanguage(Language language) {
        Preferences preferences = getCommonPreferences();
        preferences.putString(KEY_LANGUAGE, language.key).flush();
    }

    private static String getGameData() {
        // Returns "" rather than null when no save exists.
        return getDataPreferences().getString(KEY_DATA, "");
    }

    /**
     * Each call asks Gdx.app for the store by name; callers do not keep the returned object.
     */
    private static Preferences getCommonPreferences() {
        return Gdx.app.getPreferences(PREFS_COMMON);
    }

    private static Preferences getDataPreferences() {
        return Gdx.app.getPreferences(PREFS_DATA);
    }

    private static Preferences getHeroUpdateNotificationPreferences() {
        return Gdx.app.getPreferences(PREFS_HERO_UPDATE_NOTIFICATIONS);
    }

    private static Preferences getDiscoveredItemsPreferences() {
        return Gdx.app.getPreferences(PREFS_DISCOVERED_ITEMS);
    }

    private static Preferences getBoostsPreferences() {
        return Gdx.app.getPreferences(PREFS_BOOSTS);
    }

    /**
     * The device UUID comes from the platform action resolver and is bound into the save string on
     * write and on load.
     */
    private static String getUUID() {
        return App.inst().getActionResolver().getUUID();
    }

    /**
     * Boosts are stored in their JSON form; with no stored list the default "[]" gives an empty
     * array.
     */
    public static Array<BoostJsonInfo> getBoosts() {
        String jsonString = getBoostsPreferences().getString(KEY_BOOSTS, "[]");
        return new Json().fromJson(Array.class, BoostJsonInfo.class, jsonString);
    }

    /**
     * Converts each BoostInfo to its JSON form and replaces the whole stored list, so boosts left
     * out of the argument are dropped.
     */
    public static void writeBoosts(Array<BoostInfo> boostInfos) {
        Array<BoostJsonInfo> jsonInfos = new Array<>();
        for (BoostInfo boostInfo : boostInfos) {
            jsonInfos.add(BoostJsonInfo.from(boostInfo));
        }

        String jsonString = new Json().toJson(jsonInfos, Array.class, BoostJsonInfo.class);
        getBoostsPreferences().putString(KEY_BOOSTS, jsonString).flush();
    }

    public static long getLastBoostsResetTime() {
        // -1 means the boost prices were never reset.
        return getBoostsPreferences().getLong(KEY_LAST_BOOSTS_RESET_TIME, -1);
    }

    public static void setLastBoostsResetTime(long timestamp) {
        getBoostsPreferences().putLong(KEY_LAST_BOOSTS_RESET_TIME, timestamp).flush();
    }

    public static int getLastProposedAffordableHeroUnlockAtHeroCount() {
        // With no default given, libGDX returns 0 for a missing key.
        return getCommonPreferences().getInteger(KEY_LAST_PROPOSED_AFFORDABLE_HERO_UNLOCK_AT_HERO_COUNT);
    }

    public static void setLastProposedAffordableHeroUnlockAtHeroCount(int totalHeroesCount) {
        Preferences preferences = getCommonPreferences();
        preferences.putInteger(KEY_LAST_PROPOSED_AFFORDABLE_HERO_UNLOCK_AT_HERO_COUNT, totalHeroesCount);
        preferences.flush();
    }
}
