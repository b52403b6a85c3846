/*
 * Flattens a progress model into one list of key and state pairs for saving, tagged with format
 * version 1. Rows are walked in order and each row's items in order, so the list follows row then
 * item order while the row boundaries themselves are not kept. Items are copied into new objects,
 * one per model item.
 */
package com.soldatix.magnetter.external;

import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.data.progress.ProgressModel;

public class ProgressData {
    public int version;
    public Array<ProgressItemData> items = new Array<>();

    public static ProgressData from(ProgressModel model) {
        ProgressData data = new ProgressData();

        Array<ProgressModel.Row> rows = model.getRows();
        for (int rowIndex = 0; rowIndex < rows.size; rowIndex++) {
            ProgressModel.Row row = rows.get(rowIndex);
            for (int itemIndex = 0; itemIndex < row.items.size; itemIndex++) {
                data.items.add(ProgressItemData.from(row.items.get(itemIndex)));
            }
        }
        data.version = 1;
        return data;
    }

    public static class ProgressItemData {
        public String key;
        public ProgressModel.Item.State state;

        public static ProgressItemData from(ProgressModel.Item item) {
            ProgressItemData data = new ProgressItemData();
            data.key = item.key;
            data.state = item.state;
            return data;
        }
    }
}
