package com.soldatix.magnetter.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.soldatix.common.scene2d.ModalHolder;
import com.soldatix.common.scene2d.Scene2dUtils;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.scene2d.msgbox.MsgHolderGroup;
import com.soldatix.magnetter.common.scene2d.msgbox.SimpleMsgBox;
import com.soldatix.magnetter.data.progress.ProgressModel;
import com.soldatix.magnetter.logic.GameLogic;
import com.soldatix.magnetter.screens.game.GameScreen;
import com.soldatix.magnetter.screens.game.common.GameUtil;
import com.soldatix.magnetter.screens.game.gamestate.StateManager;

import java.io.FileOutputStream;
import java.util.Properties;
import java.util.function.Predicate;

/** Steps of a run shared by the run tests: start, die, look for actors, close the cards. */
class RunSteps {
    private final GameRunner game;

    RunSteps(GameRunner game) {
        this.game = game;
    }

    /** A prefs folder of a player past the intro cutscene, the tutorial and the boosts help. */
    static String seasonedPlayerPrefs(int gamesPlayed) throws Exception {
        String dir = GameRunner.newPrefsDir();
        Properties common = new Properties();
        common.setProperty("intro_cutscene_seen", "true");
        common.setProperty("tutorial_completed", "true");
        common.setProperty("boostHelpShown", "true");
        common.setProperty("totalGames", String.valueOf(gamesPlayed));
        try (FileOutputStream out = new FileOutputStream(dir + "/common.xml")) {
            common.storeToXML(out, null);
        }
        return dir;
    }

    static GameScreen screen() {
        return (GameScreen) App.inst().getScreenManager().getCurrentScreen();
    }

    static GameLogic logic() {
        return App.inst().getDataProvider();
    }

    static Group uiRoot() {
        return screen().getGameUi().getStage().getRoot();
    }

    /** Buys progress items in tree order (paying their price first) until the item is owned. */
    static void own(String itemKey) {
        ProgressModel model = logic().getProgressModel();
        while (model.findItemByKey(itemKey).state != ProgressModel.Item.State.OWN) {
            for (ProgressModel.Item item : model.getItems()) {
                if (item.state == ProgressModel.Item.State.AVAILABLE) {
                    logic().addGold(item.price);
                    logic().getShopService().buyProgressItem(item.key);
                    break;
                }
            }
        }
    }

    static Actor find(Group group, Predicate<Actor> test) {
        for (Actor child : group.getChildren()) {
            if (test.test(child)) return child;
            if (child instanceof Group) {
                Actor found = find((Group) child, test);
                if (found != null) return found;
            }
        }
        return null;
    }

    static <T extends Actor> T find(Group group, Class<T> type) {
        return type.cast(find(group, type::isInstance));
    }

    static Actor findNamed(Group group, String simpleClassName) {
        return find(group, a -> a.getClass().getSimpleName().equals(simpleClassName));
    }

    /** The button (or other parent) of the label showing the text, or null. */
    static Actor labelOwner(Group group, String text) {
        Actor label = find(group, a -> a instanceof Label && ((Label) a).getText().toString().equals(text));
        return label == null ? null : label.getParent();
    }

    static Group msgHolder() {
        return (Group) screen().getGameUi().getStage().getRoot().findActor(MsgHolderGroup.NAME);
    }

    static StateManager.State state() {
        return screen().getStateManager().getState();
    }

    /** Waits for the hub of a game screen, closes what it proposes and taps to start a run. */
    GameScreen startRun() throws Exception {
        // A run a failed test left behind is ended first.
        if (game.call(() -> App.inst().getScreenManager().getCurrentScreen() instanceof GameScreen && state() == StateManager.State.PLAY)) {
            die(0);
        }
        if (game.call(() -> App.inst().getScreenManager().getCurrentScreen() instanceof GameScreen && state() == StateManager.State.DEATH)) {
            closeAllCards();
        }
        game.waitFor("the hub", () -> App.inst().getScreenManager().getCurrentScreen() instanceof GameScreen
                && state() == StateManager.State.INTRO, 60);
        game.waitFor("the run", () -> {
            for (Actor msg : msgHolder().getChildren()) {
                if (!msg.isTouchable()) continue;
                if (msg instanceof ModalHolder) ((ModalHolder<?>) msg).dismiss();
                if (msg instanceof SimpleMsgBox) ((SimpleMsgBox<?>) msg).dismiss();
            }
            if (msgHolder().hasChildren()) return false;
            InputProcessor input = Gdx.input.getInputProcessor();
            input.touchDown(640, 360, 0, 0);
            input.touchUp(640, 360, 0, 0);
            return state() == StateManager.State.PLAY;
        }, 30);
        return game.call(RunSteps::screen);
    }

    /** The hero hits a hazard at the given height. */
    void die(float height) throws Exception {
        game.call(() -> {
            screen().getSessionData().setHeight(height);
            GameUtil.tryKillHero(screen().getHero(), screen(), false);
            return null;
        });
    }

    /** The post-run card shown now, or null. */
    static Actor currentCard() {
        return find(screen().getGameUi().getPostCards().getPostCardHolder(),
                a -> a.getClass().getSuperclass().getSimpleName().equals("PostCard") && a.isVisible());
    }

    /** Waits for the next card and returns its class name. */
    String nextCard() throws Exception {
        game.waitFor("a post-run card", () -> currentCard() != null && !currentCard().hasActions(), 30);
        return game.call(() -> currentCard().getClass().getSimpleName());
    }

    /** Touches the current card away. */
    void discardCard() throws Exception {
        game.call(() -> {
            Actor card = currentCard();
            Scene2dUtils.simulateClick(screen().getGameUi().getPostCards().getPostCardHolder());
            return card;
        });
        game.waitFor("the card to go", () -> currentCard() == null || !currentCard().isTouchable() || currentCard().hasActions(), 10);
    }

    /** Touches every card away until the next hub is shown. */
    void closeAllCards() throws Exception {
        Object dead = game.call(() -> App.inst().getScreenManager().getCurrentScreen());
        long end = System.currentTimeMillis() + 60000;
        while (game.call(() -> App.inst().getScreenManager().getCurrentScreen()) == dead) {
            if (System.currentTimeMillis() > end) throw new AssertionError("The cards did not end");
            if (game.call(() -> currentCard() != null && !currentCard().hasActions())) discardCard();
            Thread.sleep(100);
        }
    }
}
