/*
 * Holds a price already formatted for display, paired with its currency code.
 */
package com.soldatix.magnetter.external.purchases;

public class PurchaseInfo {

	public final String price;
	public final String currencyCode;

	public PurchaseInfo(String price, String currencyCode) {
		this.price = price;
		this.currencyCode = currencyCode;
	}

}
