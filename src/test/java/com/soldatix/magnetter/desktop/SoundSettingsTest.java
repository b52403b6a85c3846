/*
 * Checks that turning vibration, sound and music off on the hub and music back on in a run's pause
 * menu changes the app's sound and vibration managers, and that a second launch on the same prefs
 * folder restores exactly that state. Each launch has its own GameRunner and is stopped in
 * finally, so the second start sees only what the first saved.
 */
package com.soldatix.magnetter.desktop;

import static com.soldatix.magnetter.desktop.UiSteps.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.AppParams;
import com.soldatix.magnetter.common.scene2d.SettingButtons;
import com.soldatix.magnetter.screens.game.GameScreen;

import org.junit.Test;

public class SoundSettingsTest {
    // SettingButtons holds vibration, sound and music in this order.
    private static final int VIBRO = 0, SOUND = 1, MUSIC = 2;

    @Test
    public void soundMusicAndVibrationTogglesAreKept() throws Exception {
        String prefs = playerPrefs();
        // playerPrefs marks the intro and tutorial as done, so the launch goes straight to the
        // hub.
        GameRunner game = new GameRunner(prefs).start(new AppParams());
        try {
            game.waitFor("the hub", () -> screen() instanceof GameScreen && find(SettingButtons.class) != null, 90);
            // All three off on the hub.
            game.call(() -> {
                SettingButtons buttons = find(SettingButtons.class);
                // Each click toggles one setting, so this expects all three on in a new prefs
                // folder.
                for (int i : new int[]{VIBRO, SOUND, MUSIC}) click(buttons.getChild(i));
                return null;
            });
            assertFalse(game.call(() -> App.inst().getSounds().isSoundOn()));
            assertFalse(game.call(() -> App.inst().getSounds().isMusicOn()));
            assertFalse(game.call(() -> App.inst().getVibroManager().isEnabled()));

            // Music back on in the pause menu of a run.
            startRun(game);
            // Back during a run opens the pause menu.
            game.call(() -> { back(); return null; });
            game.waitFor("the pause menu", () -> dialog() != null && find(dialog(), SettingButtons.class) != null, 30);
            game.call(() -> {
                SettingButtons buttons = find(dialog(), SettingButtons.class);
                // The pause menu's sound toggle must reflect the choice made on the hub; a checked
                // button means on.
                assertFalse(((Button) buttons.getChild(SOUND)).isChecked());
                return click(buttons.getChild(MUSIC));
            });
            assertTrue(game.call(() -> App.inst().getSounds().isMusicOn()));
        } finally {
            game.stop();
        }

        // The same prefs folder, so this launch reads what the first one saved.
        game = new GameRunner(prefs).start(new AppParams());
        try {
            game.waitFor("the hub", () -> screen() instanceof GameScreen && find(SettingButtons.class) != null, 90);
            game.call(() -> {
                SettingButtons buttons = find(SettingButtons.class);
                assertFalse(((Button) buttons.getChild(VIBRO)).isChecked());
                assertFalse(((Button) buttons.getChild(SOUND)).isChecked());
                assertTrue(((Button) buttons.getChild(MUSIC)).isChecked());
                return null;
            });
            assertFalse(game.call(() -> App.inst().getSounds().isSoundOn()));
            assertFalse(game.call(() -> App.inst().getVibroManager().isEnabled()));
        } finally {
            game.stop();
        }
    }
}
