/*
 * Extends the default LML parser without changing its behavior, and publicly exposes the inherited
 * view field annotation processing so callers can fill a view object's annotated fields without
 * parsing a template for it. The constructors only forward their arguments to the matching parent
 * constructors.
 */
package com.soldatix.common.lml;

import com.github.czyzby.lml.parser.LmlData;
import com.github.czyzby.lml.parser.LmlStyleSheet;
import com.github.czyzby.lml.parser.LmlSyntax;
import com.github.czyzby.lml.parser.LmlTemplateReader;
import com.github.czyzby.lml.parser.impl.DefaultLmlParser;

public class CommonLmlParser extends DefaultLmlParser {
    public CommonLmlParser(LmlData data) {
        super(data);
    }

    public CommonLmlParser(LmlData data, LmlSyntax syntax) {
        super(data, syntax);
    }

    public CommonLmlParser(LmlData data, LmlSyntax syntax, LmlTemplateReader templateReader) {
        super(data, syntax, templateReader);
    }

    public CommonLmlParser(LmlData data, LmlSyntax syntax, LmlTemplateReader templateReader, LmlStyleSheet style) {
        super(data, syntax, templateReader, style);
    }

    public CommonLmlParser(LmlData data, LmlSyntax syntax, LmlTemplateReader templateReader, boolean allowStatements) {
        super(data, syntax, templateReader, allowStatements);
    }

    public CommonLmlParser(LmlData data, LmlSyntax syntax, LmlTemplateReader templateReader, LmlStyleSheet style, boolean allowStatements) {
        super(data, syntax, templateReader, style, allowStatements);
    }

    /**
     * Delegates to the inherited protected method; the view type is left open, so any object can
     * be passed.
     */
    public <View> void processLmlFieldAnnotations(View view) {
        processViewFieldAnnotations(view);
    }
}
