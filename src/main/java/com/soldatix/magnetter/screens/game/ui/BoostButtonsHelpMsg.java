/*
 * A modal help dialog showing two centred, localized lines about boosts over a dimmed nine-patch
 * background. It can be cancelled and dismissed with back, and it consumes input.
 */
package com.soldatix.magnetter.screens.game.ui;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18n;
import com.soldatix.common.scene2d.ModalHolder;

class BoostButtonsHelpMsg extends ModalHolder {
    private final Content content;

    public BoostButtonsHelpMsg(AssetManager assets) {
        TextureAtlas atlas = assets.get("atlases/game_ui.atlas");
        final BitmapFont font = assets.get("fonts/nokia8.fnt");
        content = new Content(font);

        // Configure modal holder
        content(content);
        cancelable(true);
        dismissOnBack(true);
        consumeInput(true);
        preventDismissInput(1f);
        ignoreKeys(Input.Keys.F8, Input.Keys.Q);
        // The Color int is RGBA8888, so the trailing cc byte gives the dim an alpha of about 0.8.
        dimDrawable(new NinePatchDrawable(atlas.createPatch("boosts_info_bg")), new Color(0x1e0430cc));
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
    }

    private class Content extends Table {

        public Content(BitmapFont font) {
            // The text table takes no touches, leaving input to the modal holder.
            setTouchable(Touchable.disabled);

            padBottom(24);

            fill();

            Label.LabelStyle labelStyle = new Label.LabelStyle(font, Color.WHITE);
            defaults().center().spaceBottom(4);
            add(new Label(I18n.get("msg_tutor_boosts0"), labelStyle));
            row();
            add(new Label(I18n.get("msg_tutor_boosts1"), labelStyle));
        }

        private class Label extends com.badlogic.gdx.scenes.scene2d.ui.Label {
            public Label(CharSequence text, LabelStyle style) {
                // Each line is prefixed with the [TUTOR] colour markup tag, so it draws in that
                // named colour.
                super("[TUTOR]" + text, style);
                setAlignment(0, Align.center);
            }
        }
    }
}
