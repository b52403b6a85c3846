package com.soldatix.magnetter.desktop;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.soldatix.common.scene2d.Scene2dUtils;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.AppParams;
import com.soldatix.magnetter.data.progress.ProgressModel;
import com.soldatix.magnetter.logic.GameLogic;
import com.soldatix.magnetter.screens.game.GameScreen;
import com.soldatix.magnetter.screens.menu.MenuScreen;
import com.soldatix.magnetter.screens.progress.ProgressScreen;

import org.junit.Test;

public class BackTest {

    @Test
    public void backClosesTheTopDialogThenTheTopScreen() throws Exception {
        String prefs = GameRunner.newPrefsDir();
        UiSteps.seedPrefs(prefs, "common.xml", "intro_cutscene_seen", "true", "tutorial_completed", "true");
        AppParams params = new AppParams();
        params.debug = true;
        params.postLoadScreen = "menu";
        GameRunner game = new GameRunner(prefs).start(params);
        try {
            game.waitFor("the menu", () -> UiSteps.current() instanceof MenuScreen, 90);
            // A player who owns a progress item has the progress button on the hub.
            game.call(() -> {
                GameLogic logic = App.inst().getDataProvider();
                for (ProgressModel.Item item : logic.getProgressModel().getItems()) {
                    if (item.state == ProgressModel.Item.State.AVAILABLE) {
                        logic.addGold(item.price);
                        logic.getShopService().buyProgressItem(item.key);
                        break;
                    }
                }
                UiSteps.key(Input.Keys.P);
                return null;
            });
            game.waitFor("the hub", () -> UiSteps.current() instanceof GameScreen
                    && UiSteps.stage().getRoot().findActor("btnProgress") != null, 60);
            game.call(() -> { Scene2dUtils.simulateClick(UiSteps.stage().getRoot().<Actor>findActor("btnProgress")); return null; });
            // The first visit shows the help dialog over the progress tree.
            game.waitFor("the progress help", () -> UiSteps.current() instanceof ProgressScreen && UiSteps.dialog() != null, 30);
            // It ignores input for its first second.
            UiSteps.waitGameTime(game, 1.5f);

            game.call(() -> { UiSteps.back(); return null; });
            game.waitFor("the help to close", () -> UiSteps.dialog() == null, 10);
            assertTrue(game.call(() -> UiSteps.current() instanceof ProgressScreen));

            game.call(() -> { UiSteps.back(); return null; });
            game.waitFor("the hub again", () -> UiSteps.current() instanceof GameScreen, 10);
        } finally {
            game.stop();
        }
    }
}
