/*
 * Holds the fixed list of control-scheme pages: each entry pairs a control type with a tutorial
 * animation name and the localization key of its description. generateData builds a new array on
 * each call, and its order sets the order of pages and dots in ControlLayoutMsg, which reads the
 * package-private fields.
 */
package com.soldatix.magnetter.controlsmsg;

import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.data.GameControlType;

public class GameControlTypeData {

    GameControlType type;
    String animation;
    String descKey;

    public static Array<GameControlTypeData> generateData() {
        Array<GameControlTypeData> array = new Array<>();

        GameControlTypeData item;

        item = new GameControlTypeData();
        item.type = GameControlType.DOUBLE_TOUCH;
        item.animation = "cm_double_tap";
        item.descKey = "msg_cm_desc_double_tap";
        array.add(item);

        item = new GameControlTypeData();
        item.type = GameControlType.TOP_SPELL;
        item.animation = "cm_abil_top";
        item.descKey = "msg_cm_desc_spell_top";
        array.add(item);

        item = new GameControlTypeData();
        item.type = GameControlType.CENTER_SPELL;
        item.animation = "cm_abil_center";
        item.descKey = "msg_cm_desc_spell_center";
        array.add(item);

        item = new GameControlTypeData();
        item.type = GameControlType.SWIPE_SPELL;
        // SWIPE_SPELL reuses the double-tap animation; only its text differs.
        item.animation = "cm_double_tap";
        item.descKey = "msg_cm_desc_swipe_spell";
        array.add(item);

        return array;
    }
}
