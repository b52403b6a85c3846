/*
 * Builds a cancelable modal help dialog for daily quests. A holder 175 units wide, filling
 * horizontally, dims the screen behind it and shows a table of two wrapped, centred white labels
 * whose texts come from I18n keys.
 */
package com.soldatix.magnetter.dailyquestsmsg;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18n;
import com.soldatix.common.scene2d.ModalHolder;

class DailyQuestsHelpMsg extends ModalHolder {

    private final Content content;

    public DailyQuestsHelpMsg(AssetManager assets) {
        TextureAtlas atlas = assets.get("atlases/msg_box.atlas");
        BitmapFont font = assets.get("fonts/nokia8.fnt");

        content = new Content(font);

        content(content);
        fillX();
        width(175);
        cancelable(true);
        dismissOnBack(true);
        consumeInput(true);
        preventDismissInput(1f);
        ignoreKeys(Input.Keys.F8, Input.Keys.Q);

        dimDrawable(atlas.findRegion("white_pixel"), new Color(0x000000bb));
    }

    private class Content extends Table {
        public Content(BitmapFont font) {
            // Disabling touch on the table and its labels keeps them from receiving taps, so
            // touches reach the holder behind them.
            setTouchable(Touchable.disabled);
            fillX();

            Label.LabelStyle labelStyle = new Label.LabelStyle(font, Color.WHITE);
            // growX on every cell lets the wrapped labels take the full dialog width, and
            // spaceBottom(4) separates the two texts.
            defaults().growX().spaceBottom(4);

            add(label(I18n.get("msg_tutor_daily_quests0"), labelStyle));
            row();

            add(label(I18n.get("msg_tutor_daily_quests1"), labelStyle));
        }

        private Label label(CharSequence text, Label.LabelStyle style) {
            Label label = new Label("[TUTOR]" + text, style);
            label.setAlignment(0, Align.center);
            // Wrapping breaks each text into lines within the cell's width instead of one long
            // line.
            label.setWrap(true);
            return label;
        }
    }

}
