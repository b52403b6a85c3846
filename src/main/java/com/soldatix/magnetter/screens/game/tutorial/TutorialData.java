/*
 * Loads the tutorial items from data/tutorial.json with libGDX Json. Each item's title and text in
 * the file are keys. They are overwritten in place with the localized string stored under the key
 * prefixed by "tut_".
 */
package com.soldatix.magnetter.screens.game.tutorial;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.soldatix.common.i18n.Localization;
import com.soldatix.magnetter.App;

public class TutorialData {
    public final TutorialInfo info;
    public int lastPartIndex = 0;

    public TutorialData() {
        Localization localization = App.inst().getLocalization();

        // load tutorial info
        Json json = new Json();
        info = json.fromJson(TutorialInfo.class, Gdx.files.internal("data/tutorial.json"));
        for (TutorialInfo.Item tut : info.items) {
            // For example, a title "jump" in the file becomes the text localized under "tut_jump".
            tut.title = localization.get("tut_" + tut.title);
            tut.text = localization.get("tut_" + tut.text);
        }
    }
}
