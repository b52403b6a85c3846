/*
 * Shared helpers that attach click sounds to scene2d actors and play the common click and swing
 * effects through the app's SoundManager.
 */
package com.soldatix.magnetter.common.scene2d;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.SoundManager;

public class UiUtils {

    public static final String LML_ARG_BIG_SCREEN = "big-screen";

    /**
     * Uses a ClickListener, so the sound plays on a completed click, independent of any
     * ChangeListener the actor also has.
     */
    public static void addClickSound(Actor actor) {
        actor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                playClickSound();
            }
        });
    }

    public static void addClickSound(Actor actor, final String soundName) {
        actor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                App.inst().getSounds().playSound(soundName);
            }
        });
    }

    /**
     * Plays click0 and then sets the pitch of that one playing instance to a random value between
     * 0.9 and 1.1, so repeated clicks don't sound identical.
     */
    public static void playClickSound() {
        SoundManager soundManager = App.inst().getSounds();
        long soundId = soundManager.playSound("click0");
        soundManager.obtainSound("click0").setPitch(soundId, MathUtils.random(0.9f, 1.1f));
    }

    public static void playSwingSound() {
        App.inst().getSounds().playSound("msg_appear0", 1.0f);
    }
}
