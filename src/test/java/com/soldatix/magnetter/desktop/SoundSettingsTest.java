package com.soldatix.magnetter.desktop;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.soldatix.common.scene2d.Scene2dUtils;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.AppParams;
import com.soldatix.magnetter.common.scene2d.SettingButtons;
import com.soldatix.magnetter.screens.game.GameScreen;
import com.soldatix.magnetter.screens.game.gamestate.StateManager;

import org.junit.Test;

public class SoundSettingsTest {
    // SettingButtons holds vibration, sound and music in this order.
    private static final int VIBRO = 0, SOUND = 1, MUSIC = 2;

    @Test
    public void soundMusicAndVibrationTogglesAreKept() throws Exception {
        String prefs = GameRunner.newPrefsDir();
        UiSteps.seedPrefs(prefs, "common.xml", "intro_cutscene_seen", "true", "tutorial_completed", "true");
        GameRunner game = new GameRunner(prefs).start(new AppParams());
        try {
            game.waitFor("the hub", () -> UiSteps.current() instanceof GameScreen
                    && UiSteps.find(SettingButtons.class, b -> true) != null, 90);
            // All three off on the hub.
            game.call(() -> {
                SettingButtons buttons = UiSteps.find(SettingButtons.class, b -> true);
                for (int i : new int[]{VIBRO, SOUND, MUSIC}) Scene2dUtils.simulateClick(buttons.getChild(i));
                return null;
            });
            assertFalse(game.call(() -> App.inst().getSounds().isSoundOn()));
            assertFalse(game.call(() -> App.inst().getSounds().isMusicOn()));
            assertFalse(game.call(() -> App.inst().getVibroManager().isEnabled()));

            // Music back on in the pause menu of a run.
            game.call(() -> { UiSteps.tapCentre(); return null; });
            game.waitFor("the run", () -> ((GameScreen) UiSteps.current()).getStateManager().getState() == StateManager.State.PLAY, 30);
            game.call(() -> { UiSteps.back(); return null; });
            game.waitFor("the pause menu", () -> UiSteps.dialog() != null
                    && UiSteps.find(UiSteps.dialog(), SettingButtons.class, b -> true) != null, 30);
            game.call(() -> {
                SettingButtons buttons = UiSteps.find(UiSteps.dialog(), SettingButtons.class, b -> true);
                assertFalse(((Button) buttons.getChild(SOUND)).isChecked());
                Scene2dUtils.simulateClick(buttons.getChild(MUSIC));
                return null;
            });
            assertTrue(game.call(() -> App.inst().getSounds().isMusicOn()));
        } finally {
            game.stop();
        }

        game = new GameRunner(prefs).start(new AppParams());
        try {
            game.waitFor("the hub", () -> UiSteps.current() instanceof GameScreen
                    && UiSteps.find(SettingButtons.class, b -> true) != null, 90);
            game.call(() -> {
                SettingButtons buttons = UiSteps.find(SettingButtons.class, b -> true);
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
