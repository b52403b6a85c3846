/*
 * Builds a vertical stack of three toggle buttons for vibration, sound effects and music. Each
 * button writes its checked state straight to the matching manager from App when toggled. The
 * checked drawable shows the on state and the up drawable the off state, so the checked flag is
 * the setting itself. validateCheckedState copies the managers' current values back onto the
 * buttons. The two animate methods fade the stack in or out one button at a time while switching
 * its input on or off.
 */
package com.soldatix.magnetter.common.scene2d;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.SnapshotArray;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.MsgHelper;
import com.soldatix.magnetter.common.SoundManager;
import com.soldatix.magnetter.common.VibroManager;

public class SettingButtons extends VerticalGroup {
    private final SoundManager soundManager;
    private final VibroManager vibroManager;
    private final MsgHelper msgHelper;

    private final Button btnVibro;
    private final Button btnSound;
    private final Button btnMusic;

    /**
     * Needs an atlas holding the set-vibro, set-sound and set-music regions in their off, down and
     * on variants; the managers are read once here and kept for the listeners.
     */
    public SettingButtons(TextureAtlas atlas) {
        soundManager = App.inst().getSounds();
        vibroManager = App.inst().getVibroManager();
        msgHelper = App.inst().getMsgs();

        space(5);

        // Vibro
        {
            Button.ButtonStyle style = new Button.ButtonStyle();
            style.up = new TextureRegionDrawable(atlas.findRegion("set-vibro-off"));
            style.down = new TextureRegionDrawable(atlas.findRegion("set-vibro-down"));
            style.checked = new TextureRegionDrawable(atlas.findRegion("set-vibro-on"));
            btnVibro = new Button(style);
            btnVibro.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    boolean vibroEnabled = btnVibro.isChecked();
                    boolean result = vibroManager.setEnabled(vibroEnabled);
                    // setEnabled reports whether the change took, and only a successful switch to
                    // on gives a strong vibration as feedback; switching off stays silent.
                    if (result && vibroEnabled) {
                        vibroManager.vibrateStrong();
                    }
                }
            });
            UiUtils.addClickSound(btnVibro);
            addActor(btnVibro);

            // The vibration button is added to the group even when the device lacks support, only
            // hidden, so it stays a child and still takes a slot in the appear and disappear
            // staggering.
            btnVibro.setVisible(vibroManager.isSupported());
        }

        // Sound
        {
            Button.ButtonStyle style = new Button.ButtonStyle();
            style.up = new TextureRegionDrawable(atlas.findRegion("set-sound-off"));
            style.down = new TextureRegionDrawable(atlas.findRegion("set-sound-down"));
            style.checked = new TextureRegionDrawable(atlas.findRegion("set-sound-on"));
            btnSound = new Button(style);
            btnSound.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    boolean soundEnabled = btnSound.isChecked();
                    soundManager.setSoundOn(soundEnabled);
                }
            });
            UiUtils.addClickSound(btnSound);
            addActor(btnSound);
        }

        // Music
        {
            Button.ButtonStyle style = new Button.ButtonStyle();
            style.up = new TextureRegionDrawable(atlas.findRegion("set-music-off"));
            style.down = new TextureRegionDrawable(atlas.findRegion("set-music-down"));
            style.checked = new TextureRegionDrawable(atlas.findRegion("set-music-on"));
            btnMusic = new Button(style);
            btnMusic.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    boolean musicEnabled = btnMusic.isChecked();
                    soundManager.setMusicOn(musicEnabled);
                }
            });
            UiUtils.addClickSound(btnMusic);
            addActor(btnMusic);
        }

        // This runs after all listeners are attached. Button.setChecked fires a ChangeEvent
        // whenever the state actually flips, so a button that becomes checked here also runs its
        // listener, which writes the same value back to its manager.
        validateCheckedState();
    }

    /**
     * Call again whenever the settings may have changed elsewhere, so the buttons match the
     * managers' current values.
     */
    public void validateCheckedState() {
        btnMusic.setChecked(soundManager.isMusicOn());
        btnSound.setChecked(soundManager.isSoundOn());
        btnVibro.setChecked(vibroManager.isEnabled());
    }

    /**
     * Starts every button fully transparent and fades each in over 0.3 s, walking the children
     * from last to first so the bottom button (music) comes first. With startTime 0.5 the music,
     * sound and vibro buttons begin at 0.5, 0.6 and 0.7 s. Clearing actions first cancels a
     * fade-out still running from animateDisappear.
     */
    public void animateAppear(float startTime) {
        // Input goes to the buttons only, not to the group itself.
        setTouchable(Touchable.childrenOnly);
        final float childDelta = 0.1f;
        float delay = startTime;
        SnapshotArray<Actor> children = getChildren();
        for (int i = children.size-1; i >= 0; i--) {
            Actor child = children.get(i);
            child.getColor().a = 0f;
            child.clearActions();
            child.addAction(Actions.delay(delay, Actions.parallel(Actions.fadeIn(0.3f))));
            delay += childDelta;
        }
    }

    /**
     * Mirrors animateAppear in forward order, so vibro starts fading out at 0, sound at 0.1 s and
     * music at 0.2 s.
     */
    public void animateDisappear() {
        // Touch is cut at once so a button cannot be toggled while it fades.
        setTouchable(Touchable.disabled);
        final float childDelta = 0.1f;
        float delay = 0f;
        SnapshotArray<Actor> children = getChildren();
        for (int i = 0; i < children.size; i++) {
            Actor child = children.get(i);
            child.clearActions();
            child.addAction(Actions.delay(delay, Actions.parallel(Actions.fadeOut(0.3f))));
            delay += childDelta;
        }
    }
}
