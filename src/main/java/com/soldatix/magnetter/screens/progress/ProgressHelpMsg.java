/*
 * Builds a modal help message from ModalHolder, showing two localized text lines in white with the
 * bitmap font over a dimmed backdrop. The constructor builds the content table and then sets the
 * holder's cancel, back-key, input and dim options. Each line is a nested Label subclass that adds
 * a "[TUTOR]" prefix and centers its lines.
 */
package com.soldatix.magnetter.screens.progress;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18n;
import com.soldatix.common.scene2d.ModalHolder;

class ProgressHelpMsg extends ModalHolder {

    private final Content content;

    public ProgressHelpMsg(AssetManager assets) {
        TextureAtlas atlas = assets.get("atlases/heropick_screen.atlas");
        BitmapFont nokiaFont = assets.get("fonts/nokia8.fnt");

        content = new Content(atlas, nokiaFont);
        content(content);
        cancelable(true);
        dismissOnBack(true);
        consumeInput(true);
        preventDismissInput(1f);
        ignoreKeys(Input.Keys.F8, Input.Keys.Q);
        // new Color(187) reads the int as RGBA8888, which gives black with alpha 187/255.
        dimDrawable(atlas.findRegion("white_pixel"), new Color(187));
    }

    private class Content extends Table {
        public Content(TextureAtlas atlas, BitmapFont nokiaFont) {
            // The table ignores touches, so input goes to the holder's cancel handling.
            setTouchable(Touchable.disabled);

            ProgressHelpMsg.this.fill();

            LabelStyle style = new LabelStyle(nokiaFont, Color.WHITE);

            defaults().center().spaceBottom(4f);
            Label line0 = new Label(I18n.get("msg_tutor_progress0"), style);
            add(line0);
            row();
            Label line1 = new Label(I18n.get("msg_tutor_progress1"), style);
            add(line1);
        }

        private class Label extends com.badlogic.gdx.scenes.scene2d.ui.Label {
            public Label(CharSequence text, LabelStyle style) {
                // The "[TUTOR]" prefix is added to every localized line before it reaches the
                // style.
                super("[TUTOR]" + text, style);
                setAlignment(0, Align.center);
            }
        }
    }
}
