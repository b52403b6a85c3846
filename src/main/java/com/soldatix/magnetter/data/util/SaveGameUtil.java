/*
 * Converts SaveData to and from UTF-8 JSON with custom libGDX serializers, merges two saves, and
 * copies a save into GameData. Writing always stamps SAVE_VERSION; reading checks the stored
 * version, migrates version 1, returns SaveData.createForNewerVersion for newer files and
 * otherwise reads the current layout. merge folds the second save into the first in place, and
 * refreshGameData pushes a save into the live model, reporting whether hero or progress data
 * changed.
 */
package com.soldatix.magnetter.data.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.soldatix.magnetter.data.GameData;
import com.soldatix.magnetter.data.HeroInfo;
import com.soldatix.magnetter.data.HeroInfoFactory;
import com.soldatix.magnetter.data.HeroType;
import com.soldatix.magnetter.data.HeroUnlockType;
import com.soldatix.magnetter.data.progress.ProgressModel;
import com.soldatix.magnetter.external.HeroData;
import com.soldatix.magnetter.external.IntData;
import com.soldatix.magnetter.external.ProgressData;
import com.soldatix.magnetter.external.SaveData;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SaveGameUtil {

    private static final String TAG = "SaveUtil";
    /**
     * Used for both encoding and decoding, so bytes from toBytes decode with toData(byte[]).
     */
    public static final String CHARSET = "UTF-8";

    /** Save format version written by the serializer. */
    private static final int SAVE_VERSION = 2;

    /**
     * Logs the full JSON at debug level, then encodes it. UTF-8 is a charset every Java platform
     * must support, so the null return is not reached in practice.
     */
    public static byte[] toBytes(SaveData saveData) {
        String save = toString(saveData);
        Gdx.app.debug(TAG, save);

        try {
            return save.getBytes(CHARSET);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A fresh Json per call with both serializers registered; IntData nested in the gold and ankh
     * arrays is written through IntDataSerializer because writeValue consults registered
     * serializers.
     */
    public static String toString(SaveData saveData) {
        Json json = new Json();
        json.setSerializer(SaveData.class, new SaveDataSerializer());
        json.setSerializer(IntData.class, new IntDataSerializer());

        return json.toJson(saveData);
    }

    /**
     * Registers the same serializers as toString so reading mirrors writing; version handling
     * lives in SaveDataSerializer.read.
     */
    public static SaveData toData(String saveString) {
        Json json = new Json();
        json.setSerializer(SaveData.class, new SaveDataSerializer());
        json.setSerializer(IntData.class, new IntDataSerializer());

        return json.fromJson(SaveData.class, saveString);
    }

    /**
     * Unlike toBytes, an encoding failure here is rethrown unchecked rather than turned into null.
     */
    public static SaveData toData(byte[] bytes) {
        try {
            String saveString = new String(bytes, CHARSET);
            Gdx.app.debug(TAG, saveString);
            return toData(saveString);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Mutates and returns first; entries only second has are added by reference. Heroes match by
     * type: OPENED on either side wins, otherwise LOCKED on either side wins, otherwise first
     * keeps its state; spell level takes the maximum. Example: first LOCKED level 2, second OPENED
     * level 1 gives OPENED level 2.
     */
    public static SaveData merge(SaveData first, SaveData second) {
        first.highScore = Math.max(first.highScore, second.highScore);
        first.ankh = merge(first.ankh, second.ankh);
        first.gold = merge(first.gold, second.gold);

        // If first holds two heroes of one type, only the later one is in the map and receives
        // merged values.
        Map<HeroType, HeroData> heroMap = new HashMap<>();
        for (HeroData heroData : first.heroes) {
            heroMap.put(heroData.heroType, heroData);
        }

        for (HeroData heroData : second.heroes) {
            if (!heroMap.containsKey(heroData.heroType)) {
                first.heroes.add(heroData);
                continue;
            }

            HeroData currentHeroData = heroMap.get(heroData.heroType);
            if (currentHeroData.heroState == HeroInfo.HeroState.OPENED || heroData.heroState == HeroInfo.HeroState.OPENED) {
                currentHeroData.heroState = HeroInfo.HeroState.OPENED;
            } else if (currentHeroData.heroState == HeroInfo.HeroState.LOCKED || heroData.heroState == HeroInfo.HeroState.LOCKED){
                currentHeroData.heroState = HeroInfo.HeroState.LOCKED;
            }

            currentHeroData.spellLevel = Math.max(currentHeroData.spellLevel, heroData.spellLevel);
        }

        // Progress merging uses first's neverSynchronized flag, not second's.
        merge(first, first.progressData, second.progressData);

        return first;
    }

    /** (Soft: don't overwrite) Merges all second progress items into first instance. */
    private static void merge(SaveData saveData, ProgressData first, ProgressData second) {
        // Appends items only second has. For shared keys the state rises but never falls: OWN
        // beats everything, then AVAILABLE, and a LOCKED second item changes nothing. Example:
        // first LOCKED, second AVAILABLE gives AVAILABLE; first OWN, second AVAILABLE stays OWN.
        Map<String, ProgressData.ProgressItemData> itemMap = new HashMap<>();

        for (ProgressData.ProgressItemData firstItem : first.items) {
            itemMap.put(firstItem.key, firstItem);
        }

        for (ProgressData.ProgressItemData secondItem : second.items) {
            if (!itemMap.containsKey(secondItem.key)) {
                first.items.add(secondItem);
                continue;
            }

            // Shared keys are touched only if first has never synchronized or its progress version
            // is not newer than second's; otherwise second's states are ignored for them, though
            // keys new to first are still appended above.
            if (saveData.neverSynchronized || first.version <= second.version) {
                final ProgressData.ProgressItemData firstItem = itemMap.get(secondItem.key);

                // an owned item is never downgraded
                if (firstItem.state == ProgressModel.Item.State.OWN) {
                    continue;
                }

                if (secondItem.state == ProgressModel.Item.State.OWN) {
                    firstItem.state = ProgressModel.Item.State.OWN;
                    continue;
                }

                if (secondItem.state == ProgressModel.Item.State.AVAILABLE) {
                    firstItem.state = ProgressModel.Item.State.AVAILABLE;
                    continue;
                }

                // locked -> locked can be omitted
            }
        }
    }

    /** Merge for countables: gold and ankh */
    private static Array<IntData> merge(Array<IntData> first, Array<IntData> second) {
        // Keys entries by id and appends unknown ids. If either side never synchronized, amounts
        // add up, e.g. 30 plus 20 gives 50 with first's timestamp kept; otherwise the later
        // timestamp wins, ties going to second, e.g. 30 at 100 versus 50 at 200 gives 50 at 200.
        Map<String, IntData> idMap = new HashMap<>();
        for (IntData intData : first) idMap.put(intData.id, intData);

        for (IntData secondData : second) {
            if (!idMap.containsKey(secondData.id)) {
                first.add(secondData);
                continue;
            }

            IntData firstData = idMap.get(secondData.id);
            if (firstData.neverSynchronized || secondData.neverSynchronized) {
                firstData.amount += secondData.amount;
            } else if (firstData.timestamp <= secondData.timestamp) {
                firstData.amount = secondData.amount;
                firstData.timestamp = secondData.timestamp;
            }
        }

        return first;
    }

    /** Overwrites GameData with SaveData. If data was changed returns true, else false. */
    public static boolean refreshGameData(GameData gameData, SaveData saveData, String campaignId) {
        // High score, gold and ankh are overwritten but never counted as a change; only a
        // differing hero state or spell level, or validateData reporting a change, makes the
        // result true.
        boolean isDataChanged = false;

        gameData.setHighScore(saveData.highScore);
        gameData.setGold(getForId(campaignId, saveData.gold));
        gameData.setAnkh(getForId(campaignId, saveData.ankh));

        // Progress states are applied before validateData so validation sees the loaded values.
        refreshProgressData(gameData.getProgressModel(), saveData);

        // The non-short-circuit |= makes validateData run even when heroes already changed.
        isDataChanged |= refreshHeroesData(gameData.getSourceHeroesInfo(), saveData);
        isDataChanged |= gameData.getProgressModel().validateData();

        return isDataChanged;
    }


    private static void refreshProgressData(ProgressModel model, SaveData saveData) {
        // Copies state by key; saved keys the model does not know are skipped, and model items
        // absent from the save keep their current state.
        for (ProgressData.ProgressItemData data : saveData.progressData.items) {
            final ProgressModel.Item item = model.findItemByKey(data.key);
            if (item == null) continue;

            item.state = data.state;
        }
    }

    /** Returns true if data was changed */
    private static boolean refreshHeroesData(Map<HeroType, HeroInfo> heroesData, SaveData saveData) {
        // Hero types the save lists but the map lacks are created from HeroInfoFactory defaults
        // first, then overwritten like the rest; the unlock timestamp is applied but not compared,
        // so it alone never reports a change.
        boolean isDataChanged = false;

        for (HeroData data : saveData.heroes) {
            final HeroType heroType = data.heroType;
            if (!heroesData.containsKey(heroType)) {
                // Hero is missing, so create default hero information.
                heroesData.put(heroType, HeroInfoFactory.initInfo(heroType));
            }

            HeroInfo heroInfo = heroesData.get(heroType);

            // Compared before the setter so the old value is still visible.
            isDataChanged |= heroInfo.getHeroState() != data.heroState;
            heroInfo.setHeroState(data.heroState);
            heroInfo.setUnlockTimestamp(data.unlockTimestamp);

            HeroInfo.SpellInfo spellInfo = heroInfo.getSpellInfo();

            isDataChanged |= spellInfo.getLevel() != data.spellLevel;
            spellInfo.setLevel(data.spellLevel);
        }

        return isDataChanged;
    }

    private static int getForId(String countryId, Array<IntData> intDataArray) {
        // Linear scan returning the first entry whose id matches, or 0 when none does; an entry
        // with a null id throws NullPointerException.
        for (IntData intData : intDataArray) {
            if (intData.id.equals(countryId)) {
                return intData.amount;
            }
        }
        return 0;
    }

    private static class SaveDataSerializer implements Json.Serializer<SaveData> {

        @Override
        public void write(Json json, SaveData saveData, Class knownType) {
            json.writeObjectStart();

            json.writeValue("highScore", saveData.highScore);
            // Always the current constant, so a save read from version 1 is written back in the
            // current layout.
            json.writeValue("version", SAVE_VERSION);
            {
                json.writeArrayStart("gold");
                for (IntData gold : saveData.gold) json.writeValue(gold);
                json.writeArrayEnd();
            }
            {
                json.writeArrayStart("ankh");
                for (IntData ankh : saveData.ankh) json.writeValue(ankh);
                json.writeArrayEnd();
            }
            {
                json.writeArrayStart("heroes");
                for (HeroData heroData : saveData.heroes) json.writeValue(heroData);
                json.writeArrayEnd();
            }

            json.writeValue("progress", saveData.progressData);

            json.writeObjectEnd();
        }

        @Override
        public SaveData read(Json json, JsonValue rootValue, Class type) {
            // The version key is required; getInt without a default throws when it is missing.
            // Example: 1 goes to migration, 3 to the placeholder save, 2 to readSafe.
            final int version = rootValue.getInt("version");

            if (version < SAVE_VERSION) {
                return createDataFromOldVersion(json, rootValue, version);
            }

            if (version > SAVE_VERSION) {
                return SaveData.createForNewerVersion();
            }

            return readSafe(json, rootValue);
        }

        private SaveData createDataFromOldVersion(Json json, JsonValue rootValue, int version) {
            // Versions below 1, such as 0, fall to default and are read as the current layout.
            switch (version) {
                case 1:
                    return readFirstVersion(json, rootValue);
                default:
                    return readSafe(json, rootValue);
            }
        }

        private SaveData readFirstVersion(Json json, JsonValue jsonData) {
            // Reads heroes field by field: a true spellReadyToUpdate raises the spell level by one
            // (level 2 becomes 3), and a LOCKED hero whose unlock type is FREE becomes OPENED.
            // Unknown hero names make valueOf throw IllegalArgumentException, whereas readSafe
            // skips them; unlockTimestamp is not read.
            SaveData saveData = new SaveData();
            saveData.highScore = readHighScore(json, jsonData);

            saveData.gold = readGold(json, jsonData);
            saveData.ankh = readAnkh(json, jsonData);

            saveData.progressData = readProgressData(json, jsonData);

            Array<HeroData> heroes = new Array<>();
            JsonValue heroesJson = jsonData.get("heroes");
            for (int i = 0; i < heroesJson.size; i++) {
                JsonValue heroJsonData = heroesJson.get(i);
                HeroData hero = new HeroData();

                hero.heroType = HeroType.valueOf(heroJsonData.getString("heroType"));
                hero.heroState = HeroInfo.HeroState.valueOf(heroJsonData.getString("heroState"));
                hero.spellLevel = heroJsonData.getInt("spellLevel");
                if (heroJsonData.getBoolean("spellReadyToUpdate", false)) hero.spellLevel++;

                if (hero.heroState == HeroInfo.HeroState.LOCKED && HeroInfoFactory.getUnlockType(hero.heroType) == HeroUnlockType.FREE) {
                    hero.heroState = HeroInfo.HeroState.OPENED;
                }

                heroes.add(hero);
            }

            saveData.heroes = heroes;

            return saveData;
        }

        private SaveData readSafe(Json json, JsonValue rootValue) {
            // The gold, ankh and heroes arrays must be present: JsonValue.get returns null for a
            // missing key and reading its size then throws NullPointerException. highScore
            // defaults to 0 and progress to an empty ProgressData.
            SaveData saveData = new SaveData();
            saveData.highScore = readHighScore(json, rootValue);

            {
                saveData.gold = readGold(json, rootValue);
                saveData.ankh = readAnkh(json, rootValue);
            }

            {
                saveData.heroes = readHeroes(json, rootValue);
            }

            saveData.progressData = readProgressData(json, rootValue);

            return saveData;
        }

        private ProgressData readProgressData(Json json, JsonValue jsonData) {
            JsonValue jsonValue = jsonData.get("progress");

            if (jsonValue != null) {
                // Prints the subtree back to minimal JSON text and parses it again, so
                // ProgressData is read through this same Json instance.
                String jsonString = jsonValue.prettyPrint(JsonWriter.OutputType.minimal, 0);
                return json.fromJson(ProgressData.class, jsonString);
            }

            return new ProgressData();
        }

        private Array<HeroData> readHeroes(Json json, JsonValue rootValue) {
            Array<HeroData> heroes = new Array<>();
            JsonValue heroesJsonValue = rootValue.get("heroes");
            for (int i = 0; i < heroesJsonValue.size; i++) {
                JsonValue heroData = heroesJsonValue.get(i);

                HeroData heroInfo = readHeroData(json, heroData);

                if (heroInfo != null) heroes.add(heroInfo);
            }
            return heroes;
        }

        private Array<IntData> readAnkh(Json json, JsonValue rootValue) {
            Array<IntData> ankh = new Array<>();
            JsonValue ankhJsonValue = rootValue.get("ankh");
            for (int i = 0; i < ankhJsonValue.size; i++) {
                JsonValue value = ankhJsonValue.get(i);
                // Each element is turned back into text and parsed as IntData, which goes through
                // the registered IntDataSerializer.
                ankh.add(json.fromJson(IntData.class, value.toString()));
            }
            return ankh;
        }

        private Array<IntData> readGold(Json json, JsonValue rootValue) {
            Array<IntData> gold = new Array<>();
            JsonValue goldJsonValue = rootValue.get("gold");
            for (int i = 0; i < goldJsonValue.size; i++) {
                JsonValue value = goldJsonValue.get(i);
                gold.add(json.fromJson(IntData.class, value.toString()));
            }
            return gold;
        }

        private int readHighScore(Json json, JsonValue jsonData) {
            return jsonData.getInt("highScore", 0);
        }

        private HeroData readHeroData(Json json, JsonValue jsonData) {
            // Heroes whose type name HeroType.contains rejects are returned as null and dropped by
            // readHeroes instead of failing the whole read.
            if (!HeroType.contains(jsonData.getString("heroType"))) {
                return null;
            }

            return json.fromJson(HeroData.class, jsonData.toString());
        }
    }

    /**
     * Round-trips only amount, id and timestamp; neverSynchronized is neither written nor read
     * here.
     */
    private static class IntDataSerializer implements Json.Serializer<IntData> {

        @Override
        public void write(Json json, IntData object, Class knownType) {
            json.writeObjectStart();
            json.writeValue("amount", object.amount);
            json.writeValue("id", object.id);
            json.writeValue("timestamp", object.timestamp);
            json.writeObjectEnd();
        }

        @Override
        public IntData read(Json json, JsonValue jsonData, Class type) {
            // All three keys are required; each getter without a default throws when its key is
            // missing.
            final int amount = jsonData.getInt("amount");
            final String id = jsonData.getString("id");
            final long timestamp = jsonData.getLong("timestamp");

            return new IntData().set(amount, id, timestamp);
        }
    }
}
