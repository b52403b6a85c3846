/*
 * Data shape that libGDX Json fills from the tutorial file, one Item per tutorial entry.
 */
package com.soldatix.magnetter.screens.game.tutorial;

import com.badlogic.gdx.utils.Array;

public class TutorialInfo {
    public Array<Item> items;
    public Integer debug_tutor;

    public static class Item {
        public String title;
        public String text;
        public String animation_key;
    }
}
