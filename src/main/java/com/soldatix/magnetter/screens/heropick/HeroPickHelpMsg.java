/*
 * Builds a modal tutorial message for the hero pick screen: a holder configured with back
 * dismissal, input consumption and a dimmed backdrop, wrapping a table that stacks two text lines,
 * a help image and a third text line.
 */
package com.soldatix.magnetter.screens.heropick;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18n;
import com.soldatix.common.scene2d.ModalHolder;

class HeroPickHelpMsg extends ModalHolder {
    private final Content content;

    public HeroPickHelpMsg(AssetManager assets) {
        TextureAtlas atlas = assets.get("atlases/heropick_screen.atlas");
        BitmapFont font = assets.get("fonts/nokia8.fnt");

        content = new Content(atlas, font);
        content(content);
        cancelable(true);
        dismissOnBack(true);
        consumeInput(true);
        preventDismissInput(1f);
        // Q is also the key HeroPickScreen's key handler uses to toggle stage debug drawing.
        ignoreKeys(Input.Keys.F8, Input.Keys.Q);

        // The dim colour is RGBA8888 black with alpha 0xbb, about 73% opaque.
        dimDrawable(atlas.findRegion("white_pixel"), new Color(0x000000bb));
    }

    private class Content extends Table {

        public Content(TextureAtlas atlas, BitmapFont font) {
            // Disabled touch covers the table and every child, so none of its labels or image
            // receive touches.
            setTouchable(Touchable.disabled);
            // fill is called on the enclosing holder, not on this table.
            HeroPickHelpMsg.this.fill();

            Label.LabelStyle labelStyle = new Label.LabelStyle(font, Color.WHITE);

            defaults().center().spaceBottom(4f);
            add(new Label(I18n.get("msg_tutor_heroes0"), labelStyle));
            row();
            add(new Label(I18n.get("msg_tutor_heroes1"), labelStyle));
            row();
            add(new Image(atlas.findRegion("help_img0")));
            row();
            add(new Label(I18n.get("msg_tutor_heroes2"), labelStyle));

        }

        private class Label extends com.badlogic.gdx.scenes.scene2d.ui.Label {
            public Label(CharSequence text, LabelStyle style) {
                // Every label's text gets the "[TUTOR]" prefix before it reaches the label.
                super("[TUTOR]" + text, style);
                // The second argument centres each wrapped line within the label's width.
                setAlignment(0, Align.center);
            }
        }
    }
}
