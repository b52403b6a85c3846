package com.soldatix.magnetter.common.lml;

import com.soldatix.common.i18n.Localization;
import com.soldatix.common.lml.CommonLmlParserBuilder;

/**
 * Builds the app's {@link com.soldatix.common.lml.CommonLmlParser}. Bundle lines ("@key") in the
 * templates are read from the app localization.
 */
public class GetReactLmlParserBuilder extends CommonLmlParserBuilder {

    public GetReactLmlParserBuilder localization(Localization localization) {
        i18nBundle(localization);
        return this;
    }
}
