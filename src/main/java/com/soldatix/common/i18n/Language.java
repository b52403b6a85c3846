package com.soldatix.common.i18n;

/**
 * Languages the game ships. The key is stored in preferences and names language-specific assets
 * (e.g. "btn-lang-de-up"); the file postfix ends each localization file name ("common_de.json").
 */
public enum Language {
    EN("en", "_en"),
    DE("de", "_de"),
    FR("fr", "_fr");

    public final String key;
    public final String filePostfix;

    Language(String key, String filePostfix) {
        this.key = key;
        this.filePostfix = filePostfix;
    }

    /** Returns null for an unknown key. */
    public static Language fromPrefKey(String key) {
        for (Language language : values()) {
            if (language.key.equals(key)) return language;
        }
        return null;
    }

    /** Cycles through the languages in declaration order. */
    public static Language getNextLanguage(Language language) {
        Language[] values = values();
        return values[(language.ordinal() + 1) % values.length];
    }
}
