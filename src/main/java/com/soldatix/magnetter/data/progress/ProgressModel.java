/*
 * Stores the progress tree: rows of purchasable items loaded from an internal JSON file. Rows
 * alternately hold four and three slots, and each item links to up to two parents in the row above
 * and two children in the row below. Loading checks row sizes and key uniqueness, records each
 * item's column position, drops empty slots, wires the links, builds a key index and attaches
 * localized descriptions. Items move from CLOSED to AVAILABLE to OWN: setItemOwned opens the
 * children of a bought item, and validateData brings saved states back in line with the links.
 */
package com.soldatix.magnetter.data.progress;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;
import com.soldatix.common.i18n.Localization;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.events.data.ProgressItemOpenedInfo;
import com.soldatix.magnetter.events.data.ProgressModelUpdatedInfo;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ProgressModel {

    public static final int VERSION = 1;

    private static final String TAG = ProgressModel.class.getSimpleName();

    /**
     * Row index 0 and every even index use four columns; odd indexes use three.
     */
    private static final int COLUMNS_IN_ODD_ROW = 3;
    private static final int COLUMNS_IN_EVEN_ROW = 4;

    //region [Item indexing]
    private final ObjectMap<String, Item> itemsIndex = new ObjectMap<>();
    //endregion

    private final Array<Row> rows = new Array<>();

    public Array<Row> getRows() {
        return rows;
    }

    public Item findItemByKey(String key) {
        return itemsIndex.get(key);
    }

    /** Returns array of items. */
    public Array<Item> getItems() {
        // Sized from the index, which holds one entry per non-empty item; items come out in row
        // order, left to right.
        Array<Item> items = new Array<>(itemsIndex.size);
        for (Row row : rows) {
            for (Item item : row.items) {
                items.add(item);
            }
        }
        return items;
    }

    /** Returns true, when any changes were made into the data. */
    public boolean validateData() {
        boolean dataUpdated = false;

        // Rows are visited top to bottom, so a parent changed earlier in the pass already has its
        // new state when its children are checked. This lets a closure cascade down the tree in a
        // single call.
        for (int i = 0; i < rows.size; i++) {
            Row row = rows.get(i);
            for (int j = 0; j < row.items.size; j++) {
                Item item = row.items.get(j);
                // First-row items have no parents, so a CLOSED one is opened directly.
                if (i == 0 && item.state == Item.State.CLOSED) {
                    item.state = Item.State.AVAILABLE;
                    dataUpdated = true;
                    continue;
                }

                boolean noLeftParent = item.leftParent == null;
                boolean noRightParent = item.rightParent == null;

                // Reached by first-row items that are already AVAILABLE or OWN, and by lower items
                // with no linked parent; their state is kept as it is.
                if (noLeftParent && noRightParent) {
                    // No parents were set, nothing to do here.
                    continue;
                }

                if (!noLeftParent && item.leftParent.state == Item.State.OWN) {
                    // The flag is set before the call because afterwards the state is no longer
                    // CLOSED.
                    if (item.state == Item.State.CLOSED) dataUpdated = true;
                    makeAvailableIfClosed(item);
                    continue;
                }

                if (!noRightParent && item.rightParent.state == Item.State.OWN) {
                    if (item.state == Item.State.CLOSED) dataUpdated = true;
                    makeAvailableIfClosed(item);
                    continue;
                }

                // Neither linked parent is owned, so an OWN item is closed (logged as a refund)
                // and an AVAILABLE one is closed too; a CLOSED item stays unchanged.
                if (item.state == Item.State.OWN) {
                    Gdx.app.log(TAG, "Item closed, refunded: " + item.key);
                    item.state = Item.State.CLOSED;
                    dataUpdated = true;
                } else if (item.state == Item.State.AVAILABLE) {
                    Gdx.app.log(TAG, "Item closed: " + item.key);
                    item.state = Item.State.CLOSED;
                    dataUpdated = true;
                }
            }
        }

        return dataUpdated;
    }

    private void makeAvailableIfClosed(Item item) {
        if (item.state == Item.State.CLOSED) {
            item.state = Item.State.AVAILABLE;
        }
    }

    /**
     * Reads data/progress_items.json as an array of rows. Any validation failure logs an error and
     * returns before this.rows is touched, so the previously loaded tree stays in place.
     */
    public void loadFromJson() {
        Json json = new Json();
        Array<Row> rows = json.fromJson(Array.class, Row.class, Gdx.files.internal("data/progress_items.json"));

        //region [Validation]
        for (int i = 0; i < rows.size; i++) {
            Row row = rows.get(i);

            // Index 0 counts as even, so rows 0, 2, 4… need four entries and rows 1, 3, 5… need
            // three. Empty placeholder entries count toward these totals.
            boolean isEvenRow = i % 2 == 0;
            if (isEvenRow && row.items.size != COLUMNS_IN_EVEN_ROW) {
                Gdx.app.error(TAG, "Row is even, but items amount is not " + COLUMNS_IN_EVEN_ROW + ". Row num = " + i);
                return;
            }
            if (!isEvenRow && row.items.size != COLUMNS_IN_ODD_ROW) {
                Gdx.app.error(TAG, "Row is odd, but items amount is not " + COLUMNS_IN_ODD_ROW + ". Row num = " + i);
                return;
            }
        }

        Set<String> keys = new HashSet<>();
        for (Row row : rows) {
            for (Item item : row.items) {
                // Empty placeholders are exempt from the uniqueness check.
                if (!item.empty  && !keys.add(item.key)) {
                    Gdx.app.error(TAG, "Non unique item key: " + item.key);
                    return;
                }
            }
        }
        //endregion

        for (int i = 0; i < rows.size; i++) {
            Row row = rows.get(i);
            row.rowNum = i;
            // Despite its name, maxRows receives the row's column count.
            row.maxRows = i % 2 == 0 ? COLUMNS_IN_EVEN_ROW : COLUMNS_IN_ODD_ROW;
            int itemIndexer = 0;
            for (Iterator<Item> iterator = row.items.iterator(); iterator.hasNext(); ) {
                Item item = iterator.next();
                // The position also counts empty slots, so it remains the item's column after
                // placeholders are removed; the linking below relies on these positions.
                item.rowNumber = itemIndexer++;
                if (item.empty) iterator.remove();
            }
        }

        for (int i = 0; i < rows.size; i++) {
            // The last row has no row below it to link to.
            if (rows.size == i + 1) break;

            Row parentRow = rows.get(i);
            for (int j = 0; j < parentRow.items.size; j++) {
                Item parentItem = parentRow.items.get(j);
                Row childRow = rows.get(i + 1);

                // Below a three-slot row the children sit at positions p and p+1; below a
                // four-slot row they sit at p-1 and p. For example, position 2 in row 0 links to
                // positions 1 and 2 in row 1, and position 1 in row 1 links to positions 1 and 2
                // in row 2.
                int leftChildPosition = parentItem.rowNumber;
                int rightChildPosition = parentItem.rowNumber + 1;

                if (i % 2 == 0) {
                    leftChildPosition--;
                    rightChildPosition--;
                }

                for (Item childItem : childRow.items) {
                    // The lower-left child takes this item as its right parent unless its
                    // noRightParent flag blocks the link. A position held by a removed
                    // placeholder, or out of range, matches nothing.
                    if (childItem.rowNumber == leftChildPosition && !childItem.noRightParent) {
                        parentItem.leftChild = childItem;
                        childItem.rightParent = parentItem;
                        continue;
                    }
                    // Mirror case: the lower-right child takes this item as its left parent unless
                    // noLeftParent is set.
                    if (childItem.rowNumber == rightChildPosition && !childItem.noLeftParent) {
                        parentItem.rightChild = childItem;
                        childItem.leftParent = parentItem;
                    }
                }
            }
        }

        // The contents are replaced in place, so callers holding the array from getRows see the
        // new rows.
        this.rows.clear();
        this.rows.addAll(rows);
        // Runs after placeholder removal, because empty items were not checked for unique keys.
        indexItems();

        loadDescriptions();
    }

    private void indexItems() {
        itemsIndex.clear();
        for (Row row : rows) {
            for (Item item : row.items) {
                itemsIndex.put(item.key, item);
            }
        }
    }

    /**
     * Looks up "pd_" plus each item key in the current localization and overwrites every item's
     * description; it can be called on its own to refresh the texts.
     */
    public void loadDescriptions() {
        Localization l = App.inst().getLocalization();

        for (Row row : rows) {
            for (Item item : row.items) {
                item.description = l.get("pd_" + item.key);
            }
        }
    }

    /**
     * Throws IllegalStateException and changes nothing unless the item is AVAILABLE. Only CLOSED
     * children are opened, and both events are dispatched after the states are updated.
     */
    public void setItemOwned(Item item) {
        if (item.state != Item.State.AVAILABLE) {
            throw new IllegalStateException("Item state must be AVAILABLE.");
        }
        item.state = Item.State.OWN;

        tryMakeAvailable(item.leftChild);
        tryMakeAvailable(item.rightChild);

        ProgressItemOpenedInfo.dispatch(item);
        ProgressModelUpdatedInfo.dispatch();
    }

    private void tryMakeAvailable(Item item) {
        if (item != null && item.state == Item.State.CLOSED) {
            item.state = Item.State.AVAILABLE;
        }
    }

    /**
     * Counts only real items, because empty placeholders were removed during loading.
     */
    public int evalTotalItemCount() {
        int total = 0;
        for (Row row : rows) {
            total += row.items.size;
        }
        return total;
    }

    public int evalUnlockedItemCount() {
        int count = 0;
        for (Row row : rows) {
            for (int i = 0; i < row.items.size; i++) {
                Item item = row.items.get(i);
                if (item.state == Item.State.OWN) {
                    count++;
                }
            }
        }
        return count;
    }

    public static class Row {
        public Array<Item> items = new Array<>();
        public int rowNum;
        public int maxRows;
    }

    public static class Item {
        public String key;
        public int price;
        public boolean big;
        public String image;

        public Item leftParent;
        public Item rightParent;

        public Item leftChild;
        public Item rightChild;

        /**
         * Zero-based column slot within the row, counting empty placeholders.
         */
        public int rowNumber;
        public State state = State.CLOSED;

        /**
         * Read from JSON: empty marks a placeholder slot that loading removes, and the two
         * no-parent flags block the matching parent link.
         */
        boolean empty;
        boolean noLeftParent;
        boolean noRightParent;

        public String description;

        public enum State {
            OWN("own"),
            AVAILABLE("available"),
            CLOSED("closed");

            private final String key;

            State(String key) {
                this.key = key;
            }

            public String getKey() {
                return key;
            }
        }
    }

    public static class Description {
        public String key;
        public String text;
    }

}
