// Bundle file: localization/<bundle><language.filePostfix>.json, e.g. localization/common_en.json, read with plain libGDX Json:
// {"strings": [{"key": "cmn_credits", "value": "Credits"}, {"key": "cmn_total_progress", "value": "Progress: {0}%"}]}
// Values may hold [COLOR] markup and font icon chars (JSON escapes, e.g. coin U+0300); {0}, {1}, ... are filled from the args of I18n.get/format.
package com.soldatix.common.i18n;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Strings of every registered bundle, per loaded language. A key missing in the current language
 * falls back to the default language. Extends I18NBundle so LML can use it as its i18n bundle.
 */
public class Localization extends I18NBundle {
    private static final String TAG = Localization.class.getSimpleName();

    private final Array<String> resourcePaths = new Array<>();
    private final ObjectMap<Language, ObjectMap<String, String>> languages = new ObjectMap<>();
    private final Json json = new Json();

    private Language currentLanguage;
    private Language defaultLanguage;

    /** Registers a bundle, given as a path without language postfix and extension. */
    public void addResourcePath(String path) {
        resourcePaths.add(path);
    }

    /** (Re)reads every registered bundle of the language. */
    public void load(Language language) {
        ObjectMap<String, String> strings = new ObjectMap<>();
        for (String path : resourcePaths) {
            FileHandle file = Gdx.files.internal(path + language.filePostfix + ".json");
            if (!file.exists()) {
                Gdx.app.error(TAG, "Localization file is missing: " + file.path());
                continue;
            }
            LocalizationResource resource = json.fromJson(LocalizationResource.class, file);
            for (StringItem item : resource.strings) {
                strings.put(item.key, item.value);
            }
        }
        languages.put(language, strings);
    }

    /** Reads again every language loaded so far. */
    public void reload() {
        for (Language language : languages.keys().toArray()) {
            load(language);
        }
    }

    public void setLanguage(Language language) {
        this.currentLanguage = language;
    }

    public Language getCurrentLanguage() {
        return currentLanguage;
    }

    public void setDefaultLanguage(Language language) {
        this.defaultLanguage = language;
    }

    /** Value in the current language, else in the default one, else the key itself. */
    @Override
    public String get(String key) {
        String value = find(currentLanguage, key);
        if (value == null) value = find(defaultLanguage, key);
        if (value == null) {
            Gdx.app.error(TAG, "Missing localization key: " + key);
            return key;
        }
        return value;
    }

    @Override
    public String format(String key, Object... args) {
        String value = get(key);
        for (int i = 0; i < args.length; i++) {
            value = value.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return value;
    }

    private String find(Language language, String key) {
        if (language == null) return null;
        ObjectMap<String, String> strings = languages.get(language);
        return strings != null ? strings.get(key) : null;
    }

    /** Content of one bundle file. */
    public static class LocalizationResource {
        public Array<StringItem> strings = new Array<>();
    }

    public static class StringItem {
        public String key;
        public String value;

        public StringItem init(String key, String value) {
            this.key = key;
            this.value = value;
            return this;
        }
    }
}
