package com.soldatix.common.i18n;

import java.util.Locale;

public class LanguageUtil {

    /** Language of the device, or English if the game has no such language. */
    public static Language getLanguage() {
        Language language = Language.fromPrefKey(Locale.getDefault().getLanguage());
        return language != null ? language : Language.EN;
    }
}
