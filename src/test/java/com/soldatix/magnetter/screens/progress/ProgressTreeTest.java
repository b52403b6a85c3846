/*
 * Drives one game from the hub through the progress tree screen: its first-visit help, the font of
 * its stat line, buying items, and the secret box's switch to random heroes. A second test calls
 * the progress model directly to check which items may be owned and how owning one opens its
 * children. Items are looked up by key, and buying goes through the item's message, whose last
 * button unlocks. Gold is set before each purchase so the price shows in the amount left.
 */
package com.soldatix.magnetter.screens.progress;

import static com.soldatix.magnetter.desktop.UiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.soldatix.common.scene2d.Scene2dUtils;
import com.soldatix.magnetter.common.scene2d.FadeWidget;
import com.soldatix.magnetter.data.progress.ProgressModel;
import com.soldatix.magnetter.desktop.GameRunner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The progress tree, with the rules of owning its items. */
public class ProgressTreeTest {
    private static GameRunner game;

    @BeforeClass
    public static void startGame() throws Exception {
        game = startAtHub();
    }

    @AfterClass
    public static void stopGame() throws Exception {
        if (game != null) game.stop();
    }

    /** Taps the item in the tree, scrolled into view, and waits for its message. */
    private static void inspect(String key) throws Exception {
        game.call(() -> {
            ScrollPane scroll = find(ScrollPane.class);
            // The pane is scrolled to the item first, and updateVisualScroll moves the visible
            // scroll there at once so the tap lands on it.
            Scene2dUtils.scrollToActor(scroll, find(ProgressGrid.class).findItemActor(key));
            scroll.updateVisualScroll();
            return null;
        });
        tapWhenSettled(game, "the item " + key, () -> find(ProgressGrid.class).findItemActor(key));
        game.waitFor("the item message", () -> settled(find(ProgressItemMsg.class)), 10);
    }

    @Test
    public void treeHelpsOnFirstVisitSellsItemsAndTheSecretBoxPicksRandomHeroes() throws Exception {
        // The hub shows the progress button once the player owns an item.
        game.call(() -> {
            // Gold equal to the item's price lets this first purchase go through.
            logic().getGameData().setGold(item("coins_generation0").price);
            logic().getShopService().buyProgressItem("coins_generation0");
            return null;
        });
        // newHub rebuilds the hub so the new progress button appears.
        newHub(game);
        tapWhenSettled(game, "the progress button", () -> root().findActor("btnProgress"));
        game.waitFor("the tree", () -> screen() instanceof ProgressScreen && find(FadeWidget.class) == null, 10);

        // Help on the first visit; a tap closes it after its first second.
        game.waitFor("the help", () -> settled(find(ProgressHelpMsg.class)), 10);
        Thread.sleep(1100);
        game.call(() -> { tap(find(ProgressHelpMsg.class)); return null; });
        game.waitFor("the help to close", () -> find(ProgressHelpMsg.class) == null, 10);

        // The stat line's icons have glyphs in its font.
        game.call(() -> {
            ProgressStatWidget stat = find(ProgressStatWidget.class);
            // Newlines are dropped because they are not drawn; every other character needs a
            // glyph, and a missing one is reported by its hex code.
            for (char c : stat.getText().toString().replace("\n", "").toCharArray()) {
                assertNotNull("no glyph " + Integer.toHexString(c), stat.getStyle().font.getData().getGlyph(c));
            }
            return null;
        });

        // An available item is bought for its price and opens the item below it.
        game.call(() -> { logic().getGameData().setGold(1000); return null; });
        // Before the purchase the item below dynamite_barrel0 is closed.
        assertEquals(ProgressModel.Item.State.CLOSED, game.call(() -> item("dynamite_barrel0").rightChild.state));
        inspect("dynamite_barrel0");
        // The message label holds the item's description after the "[MSG]" prefix.
        assertEquals("[MSG]" + game.call(() -> item("dynamite_barrel0").description),
                game.call(() -> find(find(ProgressItemMsg.class), Label.class).getText().toString()));
        tapWhenSettled(game, "the unlock button", () -> last(find(ProgressItemMsg.class), Button.class));
        game.waitFor("the purchase", () -> item("dynamite_barrel0").state == ProgressModel.Item.State.OWN, 10);
        // 1000 − 25 leaves 975, so this item costs 25.
        assertEquals(1000 - 25, (int) game.call(logic()::getGoldAmount));
        assertEquals(ProgressModel.Item.State.AVAILABLE, game.call(() -> item("dynamite_barrel0").rightChild.state));
        game.waitFor("the message to close", () -> find(ProgressItemMsg.class) == null, 10);

        // Bought, the secret box offers its hero button, which plays with random heroes.
        game.call(() -> { item("secret_box0").state = ProgressModel.Item.State.AVAILABLE; find(ProgressGrid.class).refreshData(); return null; });
        inspect("secret_box0");
        tapWhenSettled(game, "the unlock button", () -> last(find(ProgressItemMsg.class), Button.class));
        game.waitFor("the purchase", () -> item("secret_box0").state == ProgressModel.Item.State.OWN, 10);
        // After the purchase the message gains a last button, the hero button, which is tapped
        // only once the message has settled.
        game.waitFor("the hero button", () -> {
            ProgressItemMsg msg = find(ProgressItemMsg.class);
            return settled(msg) && last(msg, Button.class) != null;
        }, 10);
        game.call(() -> { tap(last(find(ProgressItemMsg.class), Button.class)); return null; });
        game.waitFor("the hub", () -> hub() != null, 30);
        assertTrue(game.call(() -> logic().isRandomMode()));
    }

    @Test
    public void onlyAvailableItemsCanBeOwnedAndOwningOneOpensItsChildren() throws Exception {
        game.call(() -> {
            ProgressModel model = logic().getProgressModel();
            // iron_chest0 must start available, with its left child still closed.
            ProgressModel.Item parent = model.findItemByKey("iron_chest0");
            ProgressModel.Item child = parent.leftChild;
            assertEquals(ProgressModel.Item.State.AVAILABLE, parent.state);
            assertEquals(ProgressModel.Item.State.CLOSED, child.state);
            try {
                // Owning a closed item has to throw IllegalStateException.
                model.setItemOwned(child);
                fail("A closed item was owned");
            } catch (IllegalStateException expected) {
            }
            model.setItemOwned(parent);
            assertEquals(ProgressModel.Item.State.AVAILABLE, child.state);

            // An item whose parents are no longer owned is closed again on validation.
            parent.state = ProgressModel.Item.State.AVAILABLE;
            assertTrue(model.validateData());
            assertEquals(ProgressModel.Item.State.CLOSED, child.state);
            return null;
        });
    }
}
