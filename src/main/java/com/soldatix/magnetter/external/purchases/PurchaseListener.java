/*
 * Callback that receives the pack a purchase was for and whether it succeeded.
 */
package com.soldatix.magnetter.external.purchases;

public interface PurchaseListener {

	void onPurchaseDone(PurchaseKey unlockKey, boolean purchaseSuccessful);

}
