package com.soldatix.common.i18n;

import com.soldatix.magnetter.App;

/**
 * Static shortcut to the app's {@link Localization}.
 */
public class I18n {

    public static String get(String key) {
        return App.inst().getLocalization().get(key);
    }

    /** Fills the placeholders {0}, {1}, ... of the value with the args. */
    public static String get(String key, Object... args) {
        return App.inst().getLocalization().format(key, args);
    }

    public static Language getLocale() {
        return App.inst().getLocalization().getCurrentLanguage();
    }
}
