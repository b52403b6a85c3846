/*
 * Parser builder whose created parsers are CommonLmlParser instances, which gives callers access
 * to the public annotation processing method.
 */
package com.soldatix.common.lml;

import com.github.czyzby.lml.parser.LmlData;
import com.github.czyzby.lml.parser.impl.AbstractLmlParser;
import com.github.czyzby.lml.util.LmlParserBuilder;

public class CommonLmlParserBuilder extends LmlParserBuilder {

    public CommonLmlParserBuilder() {
        super();
    }

    public CommonLmlParserBuilder(LmlData data) {
        super(data);
    }

    @Override
    protected AbstractLmlParser getInstanceOfParser(LmlData data) {
        return new CommonLmlParser(data);
    }
}
