/*
 * Lists the buyable packs, each with its store sku and an int reward amount.
 */
package com.soldatix.magnetter.external.purchases;

public enum PurchaseKey {

    // <IN_APP_SKU_HERE>

    SMALL_PACK("dashysmash.smallpack", 25_000),
    LARGE_PACK("dashysmash.largepack", 125_000),
    ULTIMATE_PACK("dashysmash.ultimatepack", 300_000);

    // </IN_APP_SKU_HERE>

    public final String sku;
    public final int reward;

    PurchaseKey(String sku, int reward) {
        this.sku = sku;
        this.reward = reward;
    }

    /**
     * Searches the values linearly by sku; an unknown or null sku throws IllegalArgumentException
     * instead of returning null.
     */
    public static PurchaseKey fromSku(String sku) {
        PurchaseKey[] values = values();
        for (int i = 0; i < values.length; i++) {
            PurchaseKey key = values[i];
            if (key.sku.equals(sku)) {
                return key;
            }
        }

        throw new IllegalArgumentException("Wrong sku: " + sku);
    }
}
