/*
 * Persists the last known store price and currency code for each pack in a libGDX Preferences
 * file, so PurchaseController can still show prices when the store cannot answer. Each value sits
 * under its prefix, an underscore and the pack's sku, and each save is flushed at once.
 */
package com.soldatix.magnetter.external.purchases;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class PurchaseControllerCache {

    private static final String PREFS_NAME = "purch_cache.xml";

    private static final String KEY_PRICE = "price";
    private static final String KEY_CURRENCY_CODE = "currencyCode";

    public static void savePrice(float price, PurchaseKey key) {
        Preferences prefs = getPreferences();
        prefs.putFloat(getKeyFor(KEY_PRICE, key), price);
        prefs.flush();
    }

    public static void saveCurrencyCode(String currencyCode, PurchaseKey key) {
        Preferences prefs = getPreferences();
        prefs.putString(getKeyFor(KEY_CURRENCY_CODE, key), currencyCode);
        prefs.flush();
    }

    public static float getPrice(PurchaseKey key) {
        Preferences prefs = getPreferences();
        // Defaults to -1 when no price was saved.
        return prefs.getFloat(getKeyFor(KEY_PRICE, key), -1f);
    }

    public static String getCurrencyCode(PurchaseKey key) {
        Preferences prefs = getPreferences();
        return prefs.getString(getKeyFor(KEY_CURRENCY_CODE, key), null);
    }

    private static String getKeyFor(String prefix, PurchaseKey key) {
        // For KEY_PRICE and SMALL_PACK this yields "price_dashysmash.smallpack".
        return prefix +"_"+ key.sku;
    }

    private static Preferences getPreferences() {
        return Gdx.app.getPreferences(PREFS_NAME);
    }

}
