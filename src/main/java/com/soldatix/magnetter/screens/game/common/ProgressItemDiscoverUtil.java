/*
 * Marks progress items as discovered in the saved game data. An item qualifies when its state is
 * AVAILABLE and the current gold covers its price. During play, each call proposes at most one
 * item, the most expensive undiscovered one, and shows a toast. Opening the progress screen marks
 * every qualifying item. Both paths track the highest price discovered so far and save locally
 * whenever the list grows.
 */
package com.soldatix.magnetter.screens.game.common;

import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.GameData;
import com.soldatix.magnetter.data.progress.ProgressModel;
import com.soldatix.magnetter.logic.GameLogic;
import com.soldatix.magnetter.screens.game.GameContext;

public class ProgressItemDiscoverUtil {

    /** Returns true when item has been proposed */
    public static boolean tryProposeAffordableProgressItem(GameContext ctx) {
        GameLogic gameLogic = ctx.getGameLogic();

        Array<ProgressModel.Item> unlockableItems = getAvailableItems(gameLogic);

        if (unlockableItems.size == 0) return false; // There is no items to be unlocked in game, nothing to do here

        GameData gameData = gameLogic.getGameData();
        Array<String> discoveredItems = gameData.getDiscoveredItems();
        ProgressModel.Item mostExpensiveAffordableItem = null;
        for (ProgressModel.Item item : unlockableItems) {
            if (discoveredItems.contains(item.key, false)) continue; // Item(s) has already been discovered

            // Keeps the highest price; on a tie, the item seen first wins.
            if (mostExpensiveAffordableItem == null || item.price > mostExpensiveAffordableItem.price) {
                mostExpensiveAffordableItem = item;
            }
        }
        if (mostExpensiveAffordableItem == null) return false; // There is no items to discover

        // An item dearer than anything discovered before is proposed even when canItemBeDiscovered
        // refuses. With a recorded maximum of 100, an item at 150 always goes ahead, while one at
        // 80 needs the logic's permission.
        boolean proposeMostExpensiveItem = mostExpensiveAffordableItem.price > gameData.getMostExpensiveDiscoveredItemPrice();
        if (!(gameLogic.canItemBeDiscovered() || proposeMostExpensiveItem)) return false;

        // Mark item as discovered
        ProgressModel.Item unlockableItem = mostExpensiveAffordableItem;
        // Recording the key means the contains check skips this item on later calls.
        discoveredItems.add(mostExpensiveAffordableItem.key);
        if (proposeMostExpensiveItem) {
            gameData.setMostExpensiveDiscoveredItemPrice(unlockableItem.price);
        }
        discoveredItemsRefreshed();

        gameLogic.itemDiscovered();

        // Show toast
        App.inst().getMsgs().progressItemAffordable(ctx.getGameUi().getStage(), unlockableItem);

        return true;
    }

    private static Array<ProgressModel.Item> getAvailableItems(GameLogic logic) {
        Array<ProgressModel.Item> items = new Array<>();

        // Gold is read once, so every item is compared against the same amount.
        int totalGoldAmount = logic.getGoldAmount();
        for (ProgressModel.Row row : logic.getProgressModel().getRows()) {
            for (ProgressModel.Item item : row.items) {
                // In order to discover item in game it should be both: available and affordable.
                if (item.state != ProgressModel.Item.State.AVAILABLE || totalGoldAmount < item.price)
                    continue;

                items.add(item);
            }
        }

        return items;
    }

    /**
     * Marks every affordable available item at once, without a toast and without the
     * canItemBeDiscovered gate.
     */
    public static void onProgressScreenShown(GameLogic logic) {
        Array<ProgressModel.Item> availableItems = getAvailableItems(logic);
        if (availableItems.size == 0) return; // No items available, nothing to do here

        GameData gameData = logic.getGameData();
        Array<String> discoveredItems = gameData.getDiscoveredItems();

        boolean anyItemDiscovered = false;
        for (ProgressModel.Item item : availableItems) {
            if (discoveredItems.contains(item.key, false))
                continue; // Item(s) has already been discovered

            anyItemDiscovered = true;
            discoveredItems.add(item.key);
            // Raising the recorded maximum here means the in-game bypass later needs an even
            // pricier item.
            if (item.price > gameData.getMostExpensiveDiscoveredItemPrice()) {
                gameData.setMostExpensiveDiscoveredItemPrice(item.price);
            }
        }

        if (anyItemDiscovered) {
            discoveredItemsRefreshed();
        }
    }

    private static void discoveredItemsRefreshed() {
        App.inst().saveGameStateLocal();
    }

}
