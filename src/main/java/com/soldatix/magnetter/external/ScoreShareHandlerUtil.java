/*
 * Helpers for share handlers: the image path in the app's local storage and the caption text for a
 * given score.
 */
package com.soldatix.magnetter.external;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.soldatix.common.i18n.I18n;

public class ScoreShareHandlerUtil {

    public static FileHandle getLocalFileHandle() {
        return Gdx.files.local("files/share/image.png");
    }

    /**
     * Formats the score into the cmn_share_caption text, then appends a space and a fixed link.
     */
    public static String getShareText(int score) {
        return I18n.get("cmn_share_caption", score) + " http://share.example/game/?r";
    }
}
