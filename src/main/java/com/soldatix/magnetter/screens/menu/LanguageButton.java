/*
 * Menu button whose up image shows the current language, looked up in the atlas by the name
 * pattern btn-lang-<key>-up, with a click sound added.
 */
package com.soldatix.magnetter.screens.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.soldatix.common.i18n.Language;
import com.soldatix.magnetter.common.scene2d.PressShiftButton;
import com.soldatix.magnetter.common.scene2d.UiUtils;

public class LanguageButton extends PressShiftButton {
    private static final String TAG = LanguageButton.class.getSimpleName();

    private Language language;
    private final TextureAtlas atlas;

    public LanguageButton(TextureAtlas atlas) {
        // Starts with the en region, and language stays null until setLanguage is called.
        super(createStyle(atlas));
        this.atlas = atlas;
        UiUtils.addClickSound(this);
    }

    private static Button.ButtonStyle createStyle(TextureAtlas atlas) {
        Button.ButtonStyle style = new Button.ButtonStyle();
        style.up = new TextureRegionDrawable(atlas.findRegion("btn-lang-en-up"));
        // Content shifts 2 units down while the button is pressed.
        style.pressedOffsetY = -2f;
        return style;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        // Returns early for the same instance, so the style is not touched.
        if (this.language == language) return;
        this.language = language;

        String regionName = "btn-lang-" + language.key + "-up";
        TextureAtlas.AtlasRegion region = atlas.findRegion(regionName);
        // On a missing region the error is logged and the old image stays, though getLanguage
        // already returns the new language.
        if (region == null) {
            Gdx.app.error(TAG, "Can't find image for language: " + language);
            return;
        }

        // Only the up drawable of the current style is replaced.
        getStyle().up = new TextureRegionDrawable(region);
    }
}
