/*
 * Moves localization string tables between the bundled resource format and flat key-to-value JSON
 * objects used for exchanging translations, and merges translated values back into the bundled
 * tables. Reading and writing of the flat form go through the nested serializer, while the bundled
 * form uses the default Json mapping of LocalizationResource. A table of image replacements turns
 * special characters into an escaped text form when a resource is written, and back again when an
 * external file is read. Resources are read from internal files and all output goes to external
 * storage.
 */
package com.soldatix.common.i18n;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.soldatix.common.i18n.Localization.LocalizationResource;
import com.soldatix.common.i18n.Localization.StringItem;
import com.soldatix.magnetter.common.NokiaFontImages;

import java.util.HashMap;
import java.util.Map;

public class TranslationUtil {
    private static final String TAG = TranslationUtil.class.getSimpleName();

    /**
     * Exports each named resource in its English variant as a flat object under "converted/",
     * keeping the relative name; for example "localization/common" reads internal
     * "localization/common" plus the English postfix plus ".json".
     */
    public static void convertForTranslation(Array<String> files) {
        Json jsonLoader = new Json();
        Json jsonSaver = new Json();
        // Only the saver gets the flat serializer, so input is read in the default format and
        // output is written flat.
        jsonSaver.setSerializer(LocalizationResource.class, new LocalizationResourceSerializer());
        jsonSaver.setOutputType(JsonWriter.OutputType.json);

        Language language = Language.EN;

        for (String file : files) {
            LocalizationResource resource = jsonLoader.fromJson(LocalizationResource.class, Gdx.files.internal(file + language.filePostfix + ".json"));

            String jsonString = jsonSaver.toJson(resource, LocalizationResource.class);
            jsonString = jsonSaver.prettyPrint(jsonString);

            FileHandle external = Gdx.files.external("converted/" + file + language.filePostfix + ".json");
            external.writeString(jsonString, false);
        }
    }

    /**
     * Does the reverse of convertForTranslation for every plain file directly inside the given
     * folder: each flat file is rewritten in the default format under a "converted" subfolder of
     * that folder's path, resolved as external storage whatever kind of handle was passed in.
     */
    public static void convertToResources(FileHandle files) {
        Json jsonSaver = new Json();
        jsonSaver.setOutputType(JsonWriter.OutputType.json);
        Json jsonLoader = new Json();
        jsonLoader.setSerializer(LocalizationResource.class, new LocalizationResourceSerializer());

        for (FileHandle file : files.list()) {
            // Subfolders, including an earlier "converted" output, are skipped, and the listing
            // does not recurse.
            if (!file.isDirectory()) {
                LocalizationResource resource = jsonLoader.fromJson(LocalizationResource.class, file);

                String jsonString = jsonSaver.toJson(resource, LocalizationResource.class);
                jsonString = jsonSaver.prettyPrint(jsonString);

                FileHandle external = Gdx.files.external(files.path() + "/converted/" + file.name());
                external.writeString(jsonString, false);
            }
        }
    }

    /**
     * Expects an external layout with one folder per English resource file, named like
     * "about_en.json", each holding per-language files such as "de.json". Languages other than EN,
     * DE and FR throw.
     */
    public static void updateTranslationResources(String parentDirectory, Language language) {
        if (!parentDirectory.endsWith("/")) parentDirectory += "/";

        String fileName;
        switch (language) {
            case EN: fileName = "en"; break;
            case DE: fileName = "de"; break;
            case FR: fileName = "fr"; break;
            default: throw new IllegalStateException();
        }
        fileName += ".json";

        FileHandle directory;
        directory = Gdx.files.external(parentDirectory + "about_en.json/" + fileName);
        updateResource(directory, "about", language);

        directory = Gdx.files.external(parentDirectory + "common_en.json/" + fileName);
        updateResource(directory, "common", language);

        directory = Gdx.files.external(parentDirectory + "game_notifications_en.json/" + fileName);
        updateResource(directory, "game_notifications", language);

        directory = Gdx.files.external(parentDirectory + "heroes_en.json/" + fileName);
        updateResource(directory, "heroes", language);

        directory = Gdx.files.external(parentDirectory + "messages_en.json/" + fileName);
        updateResource(directory, "messages", language);

        directory = Gdx.files.external(parentDirectory + "progress_descriptions_en.json/" + fileName);
        updateResource(directory, "progress_descriptions", language);

        directory = Gdx.files.external(parentDirectory + "quests_en.json/" + fileName);
        updateResource(directory, "quests", language);

        directory = Gdx.files.external(parentDirectory + "tutorial_en.json/" + fileName);
        updateResource(directory, "tutorial", language);
    }

    /**
     * Merges translated values from a flat external file into the bundled resource of the same
     * name and language, and writes the result to external "localization/". Only keys already in
     * the bundled file are updated; unknown source keys are logged and dropped, and bundled keys
     * missing from the source keep their old text. Item order follows the bundled file.
     */
    public static void updateResource(FileHandle source, String resourceName, Language language) {
        Json json = new Json();
        json.setSerializer(LocalizationResource.class, new LocalizationResourceSerializer());
        // Escaped image sequences are turned back into their characters before parsing, so that
        // values compare equal to the bundled text.
        LocalizationResource sourceResource = json.fromJson(LocalizationResource.class, unescapeUnicodeCharacters(source.readString()));

        String fileName = resourceName + language.filePostfix + ".json";
        FileHandle innerFile = Gdx.files.internal("localization/" + fileName);
        LocalizationResource targetResource = new Json().fromJson(LocalizationResource.class, innerFile);

        // If the bundled file repeats a key, the map holds only the last item with that key, so
        // only that item is updated.
        Map<String, StringItem> targetMap = new HashMap<>();
        for (StringItem targetItem : targetResource.strings) {
            targetMap.put(targetItem.key, targetItem);
        }

        Gdx.app.debug(TAG, "Updating " + fileName + " from " + source.path());
        Gdx.app.debug(TAG, "Inner file contains " + targetResource.strings.size + " items");
        Gdx.app.debug(TAG, "External file contains " + sourceResource.strings.size + " items");

        int updated = 0;
        for (StringItem sourceItem : sourceResource.strings) {
            StringItem targetItem = targetMap.get(sourceItem.key);
            if (targetItem == null) {
                Gdx.app.error(TAG, "Target doesn't contain " + sourceItem.key + " key");
                continue;
            }

            // Only changed values are counted, so "Items updated" can be lower than the number of
            // matched keys.
            if (!targetItem.value.equals(sourceItem.value)) {
                updated++;
                targetItem.value = sourceItem.value;
            }
        }
        Gdx.app.debug(TAG, "Items updated: " + updated);

        writeResource(targetResource, Gdx.files.external("localization/" + fileName));
    }

    public static void rewriteLocalizationResources(Language language) {
        rewriteLocalizationResource("about", language);
        rewriteLocalizationResource("common", language);
        rewriteLocalizationResource("heroes", language);
        rewriteLocalizationResource("tutorial", language);
        rewriteLocalizationResource("messages", language);
        rewriteLocalizationResource("game_notifications", language);
        rewriteLocalizationResource("progress_descriptions", language);
        rewriteLocalizationResource("quests", language);
    }

    /**
     * Re-serializes one bundled resource unchanged into external "localization_formatted/", giving
     * it the same pretty printing and escaping as merged output.
     */
    private static void rewriteLocalizationResource(String fileName, Language language) {
        fileName = fileName + language.filePostfix + ".json";
        FileHandle innerFile = Gdx.files.internal("localization/" + fileName);
        LocalizationResource targetResource = new Json().fromJson(LocalizationResource.class, innerFile);

        String path = "localization_formatted/" + fileName;
        FileHandle externalFile = Gdx.files.external(path);
        writeResource(targetResource, externalFile);
    }

    /**
     * Reverses escapeUnicodeSpecialChars: each replacement value preceded by a backslash in the
     * raw text becomes its table key again. It runs on the whole file text before JSON parsing.
     */
    private static String unescapeUnicodeCharacters(String original) {
        String result = original;
        result = result.replace("\\u0300\\\\u0300", "\\u0300");
        for (int i = 0; i < NokiaFontImages.imagesReplacement.size; i++) {
            String unicodeReplacement = NokiaFontImages.imagesReplacement.getValueAt(i);
            String systemReplacement = NokiaFontImages.imagesReplacement.getKeyAt(i);
            result = result.replace("\\" + unicodeReplacement, systemReplacement);
        }
        return result;
    }

    /**
     * Replaces each table key with its value throughout the text. Since writeResource calls it
     * after pretty printing, it applies to key names and values alike.
     */
    private static String escapeUnicodeSpecialChars(String original) {
        String result = original;
        for (int i = 0; i < NokiaFontImages.imagesReplacement.size; i++) {
            String unicodeReplacement = NokiaFontImages.imagesReplacement.getValueAt(i);
            result = result.replace(NokiaFontImages.imagesReplacement.getKeyAt(i), unicodeReplacement);
        }
        return result;
    }

    /**
     * Writes in the default format, not the flat one, overwriting any existing file.
     */
    public static void writeResource(LocalizationResource resource, FileHandle output) {
        Json json = new Json();
        json.setOutputType(JsonWriter.OutputType.json);

        String jsonString = json.toJson(resource, LocalizationResource.class);
        jsonString = json.prettyPrint(jsonString);
        jsonString = escapeUnicodeSpecialChars(jsonString);
        output.writeString(jsonString, false);
    }

    /**
     * Maps a resource to a single JSON object with one field per string item, in array order, and
     * reads such an object back. Repeated keys are written as repeated fields.
     */
    private static class LocalizationResourceSerializer implements Json.Serializer<LocalizationResource> {
        @Override
        public void write(Json json, LocalizationResource object, Class knownType) {
            json.writeObjectStart();

            for (StringItem stringItem : object.strings) {
                json.writeValue(stringItem.key, stringItem.value);
            }

            json.writeObjectEnd();
        }

        @Override
        public LocalizationResource read(Json json, JsonValue jsonData, Class type) {
            LocalizationResource res = new LocalizationResource();
            res.strings = new Array<>();

            // Each child's name becomes the key and its text the value, so non-string values
            // arrive in their string form; fields other than strings on LocalizationResource are
            // never filled.
            for (int i = 0; i < jsonData.size; i++) {
                JsonValue entry = jsonData.get(i);
                String key = entry.name;
                String value = entry.asString();
                res.strings.add(new StringItem().init(key, value));
            }

            return res;
        }
    }
}
