/*
 * Extends the default LML syntax with two actor tags and eight attributes for the safe-area
 * wrapper. Each tag provider builds a tag object per element, and each tag creates its actor. The
 * attributes are registered by name, and when parsed they call the matching setter on a
 * SafeScreenInsetsWrapper.
 */
package com.soldatix.magnetter.common.lml;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.github.czyzby.lml.parser.LmlParser;
import com.github.czyzby.lml.parser.impl.DefaultLmlSyntax;
import com.github.czyzby.lml.parser.impl.tag.AbstractGroupLmlTag;
import com.github.czyzby.lml.parser.impl.tag.actor.ButtonLmlTag;
import com.github.czyzby.lml.parser.tag.LmlActorBuilder;
import com.github.czyzby.lml.parser.tag.LmlAttribute;
import com.github.czyzby.lml.parser.tag.LmlTag;
import com.github.czyzby.lml.parser.tag.LmlTagProvider;
import com.soldatix.magnetter.common.scene2d.PressShiftButton;
import com.soldatix.magnetter.common.scene2d.SafeScreenInsetsWrapper;

/**
 * Default LML syntax plus the app widgets:
 * <ul>
 * <li>{@code <pressShiftButton style="...">}: a {@link PressShiftButton} (all button attributes apply);</li>
 * <li>{@code <safeInsets>}: a {@link SafeScreenInsetsWrapper} that keeps its children inside the screen
 * safe area, with boolean attributes {@code offsetAll}, {@code offsetHorizontal}, {@code offsetVertical},
 * {@code offsetLeft}, {@code offsetTop}, {@code offsetRight}, {@code offsetBottom} and the float
 * attribute {@code extraOffsets}.</li>
 * </ul>
 */
public class GetReactLmlSyntax extends DefaultLmlSyntax {

    @Override
    protected void registerActorTags() {
        // Keeps all the default tags; the custom ones are added on top under their own names.
        super.registerActorTags();
        // The provider returns a new tag for every occurrence of the element, so tags hold no
        // state shared between elements.
        addTagProvider(new LmlTagProvider() {
            @Override
            public LmlTag create(LmlParser parser, LmlTag parentTag, StringBuilder rawTagData) {
                return new PressShiftButtonLmlTag(parser, parentTag, rawTagData);
            }
        }, "pressShiftButton");
        addTagProvider(new LmlTagProvider() {
            @Override
            public LmlTag create(LmlParser parser, LmlTag parentTag, StringBuilder rawTagData) {
                return new SafeInsetsLmlTag(parser, parentTag, rawTagData);
            }
        }, "safeInsets");
    }

    @Override
    protected void registerAttributes() {
        super.registerAttributes();
        // There is one SafeInsetsAttribute instance per name, and each remembers its own name, so
        // a single class serves every attribute and picks the setter by that name.
        String[] names = {"offsetAll", "offsetHorizontal", "offsetVertical", "offsetLeft", "offsetTop",
                "offsetRight", "offsetBottom", "extraOffsets"};
        for (String name : names) {
            addAttributeProcessor(new SafeInsetsAttribute(name), name);
        }
    }

    /**
     * Reuses the standard button tag so its attribute handling applies; only the constructed actor
     * differs, built from the skin and style name the builder resolved.
     */
    private static class PressShiftButtonLmlTag extends ButtonLmlTag {
        PressShiftButtonLmlTag(LmlParser parser, LmlTag parentTag, StringBuilder rawTagData) {
            super(parser, parentTag, rawTagData);
        }

        @Override
        protected Actor getNewInstanceOfActor(LmlActorBuilder builder) {
            return new PressShiftButton(getSkin(builder), builder.getStyleName());
        }
    }

    private static class SafeInsetsLmlTag extends AbstractGroupLmlTag {
        SafeInsetsLmlTag(LmlParser parser, LmlTag parentTag, StringBuilder rawTagData) {
            super(parser, parentTag, rawTagData);
        }

        @Override
        protected Group getNewInstanceOfGroup(LmlActorBuilder builder) {
            return new SafeScreenInsetsWrapper();
        }
    }

    private static class SafeInsetsAttribute implements LmlAttribute<SafeScreenInsetsWrapper> {
        private final String name;

        SafeInsetsAttribute(String name) {
            this.name = name;
        }

        @Override
        public Class<SafeScreenInsetsWrapper> getHandledType() {
            return SafeScreenInsetsWrapper.class;
        }

        @Override
        public void process(LmlParser parser, LmlTag tag, SafeScreenInsetsWrapper actor, String rawAttributeData) {
            // extraOffsets is the only float attribute, so it is handled and returned before the
            // value is parsed as a boolean.
            if (name.equals("extraOffsets")) {
                actor.setExtraOffsets(parser.parseFloat(rawAttributeData, actor));
                return;
            }
            boolean value = parser.parseBoolean(rawAttributeData, actor);
            // No default branch is needed: the names come only from the registered array, and
            // every one other than extraOffsets has a case here.
            switch (name) {
                case "offsetAll": actor.setOffsetAll(value); break;
                case "offsetHorizontal": actor.setOffsetHorizontal(value); break;
                case "offsetVertical": actor.setOffsetVertical(value); break;
                case "offsetLeft": actor.setOffsetLeft(value); break;
                case "offsetTop": actor.setOffsetTop(value); break;
                case "offsetRight": actor.setOffsetRight(value); break;
                case "offsetBottom": actor.setOffsetBottom(value); break;
            }
        }
    }
}
