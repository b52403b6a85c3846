/*
 * Turns a float price into a locale-formatted string, rounded down to at most two decimals, and
 * pairs it with the currency code in a PurchaseInfo.
 */
package com.soldatix.magnetter.external.purchases;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;

public class PurchaseControllerGwtCompat {
    public static PurchaseInfo constructPurchaseInfo(String currencyCode, float price) {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setRoundingMode(RoundingMode.FLOOR);
        format.setMinimumFractionDigits(0);
        format.setMaximumFractionDigits(2);
        // Float.toString keeps 0.7f as 0.7; the float's exact binary value, 0.69999998..., would
        // floor to 0.69.
        String priceString = format.format(new BigDecimal(Float.toString(price)));
        return new PurchaseInfo(priceString, currencyCode);
    }
}
