/*
 * Counts progress items by state in the model held by the application's data provider, and derives
 * overall completion from those counts. Each count walks every row again, so getProgress scans the
 * tree three times.
 */
package com.soldatix.magnetter.data.progress;

import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.App;

public class ProgressModelUtils {

    public static final String TAG = ProgressModelUtils.class.getSimpleName();

    public static int getOwnSlotsAmount() {
        return getSlotAmount(ProgressModel.Item.State.OWN);
    }

    public static int getClosedSlotsAmount() {
        return getSlotAmount(ProgressModel.Item.State.CLOSED);
    }

    public static int getAvailableSlotsAmount() {
        return getSlotAmount(ProgressModel.Item.State.AVAILABLE);
    }

    /**
     * Returns the owned fraction from 0 to 1; for example, 5 owned out of 20 gives 0.25. With no
     * items the division is 0/0f, which yields NaN.
     */
    public static float getProgress() {
        final int ownSlots = getOwnSlotsAmount();
        final int total = ownSlots + getAvailableSlotsAmount() + getClosedSlotsAmount();
        return ownSlots / (float) total;
    }

    /**
     * Also true for an empty tree, since both counts are then zero.
     */
    public static boolean progressTreeFullyOwned() {
        return getAvailableSlotsAmount() == 0 && getClosedSlotsAmount() == 0;
    }

    private static int getSlotAmount(ProgressModel.Item.State targetState) {
        ProgressModel progressModel = App.inst().getDataProvider().getProgressModel();
        int amount = 0;

        Array<ProgressModel.Row> rows = progressModel.getRows();
        for (int i = 0; i < rows.size; i++) {
            ProgressModel.Row row = rows.get(i);
            for (int j = 0; j < row.items.size; j++) {
                ProgressModel.Item item = row.items.get(j);
                if (item.state == targetState) {
                    amount++;
                }
            }
        }

        return amount;
    }

}
