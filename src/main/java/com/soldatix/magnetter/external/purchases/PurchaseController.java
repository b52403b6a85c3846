/*
 * Wraps a gdx-pay PurchaseManager so the game can buy one consumable pack at a time and show
 * localized prices. The constructor registers the three packs and installs the manager.
 * handlePurchase stores the caller's listener and key, and the inner Listener reports the store's
 * outcome to them and then clears both. A purchase requested before installation finishes is kept
 * pending and started from handleInstall. Prices come from the store when it has them, and are
 * cached in preferences so they can still be shown when it does not or no manager exists.
 */
package com.soldatix.magnetter.external.purchases;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.events.GlobalSuspendInfo;
import com.soldatix.magnetter.events.PurchaseControllerInstalledEvent;

import java.text.NumberFormat;
import java.util.Currency;

public class PurchaseController {

	private static final String TAG = "PurchaseController";

	private static final String GOOGLE_PUBLIC_KEY = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";

	/**
	 * False when the constructor gets no manager; purchaseManager then stays null, handlePurchase
	 * fails at once and getPurchaseInfo reads only the cache.
	 */
	private boolean hasManager;
	private PurchaseManager purchaseManager;
	private PurchaseObserver storeListener;
	/**
	 * Set only by the install callbacks; until it is true, handlePurchase keeps the request
	 * pending instead of calling the store.
	 */
	private boolean isReady;
	private PurchaseKey purchaseKey;
	/**
	 * Listener of the in-flight purchase; non-null means a transaction is pending, and it is
	 * cleared together with purchaseKey once the outcome is reported.
	 */
	private PurchaseListener listener;
	/**
	 * Notified only of successful purchases, in addition to the per-call listener.
	 */
	private PurchaseListener successfulPurchaseListener;
	private RestoreListener successfulRestoreListener;

	public PurchaseController(PurchaseManager purchaseManager) {
		hasManager = (purchaseManager != null);
		if (!hasManager)
			return;

		this.purchaseManager = purchaseManager;
		this.storeListener = new Listener();

		PurchaseManagerConfig purchaseConfig = new PurchaseManagerConfig();
		// Each pack is registered as a consumable offer under its sku.
		addOffer(purchaseConfig, PurchaseKey.SMALL_PACK.sku);
		addOffer(purchaseConfig, PurchaseKey.LARGE_PACK.sku);
		addOffer(purchaseConfig, PurchaseKey.ULTIMATE_PACK.sku);
		purchaseConfig.addStoreParam(PurchaseManagerConfig.STORE_NAME_ANDROID_GOOGLE, GOOGLE_PUBLIC_KEY);

		// The outcome of installation arrives through storeListener.handleInstall or
		// handleInstallError.
		this.purchaseManager.install(storeListener, purchaseConfig, true);
	}

	private Offer addOffer(PurchaseManagerConfig purchaseConfig, String id) {
		Offer mainOffer = new Offer()
				.setType(OfferType.CONSUMABLE)
				.setIdentifier(id);
		purchaseConfig.addOffer(mainOffer);

		return mainOffer;
	}

	public void handlePurchase(PurchaseKey purchaseKey, PurchaseListener listener) {
		if (!hasManager) {
			listener.onPurchaseDone(purchaseKey, false);
			return;
		}

		// Only one purchase may be in flight; a second request fails immediately and leaves the
		// pending one untouched.
		if (this.listener != null) {
			Gdx.app.error(TAG, "Previous transaction still in progress.");
			listener.onPurchaseDone(purchaseKey, false);
			return;
		}
		this.listener = listener;
		this.purchaseKey = purchaseKey;

		// The hold taken here is released by purchaseFailed or by the observer's handlePurchase,
		// whichever reports the outcome.
		GlobalSuspendInfo.dispatchHold();

		// Before installation, the stored key is bought later by handleInstall, or failed by
		// handleInstallError.
		if (!isReady) return;
		purchase();
	}

	private void purchase() {
		purchaseManager.purchase(purchaseKey.sku);
	}

	/**
	 * Releases the hold, reports failure to the pending caller and clears the slot so a new
	 * purchase can start.
	 */
	private void purchaseFailed() {
		GlobalSuspendInfo.dispatchRelease();
		listener.onPurchaseDone(purchaseKey, false);
		listener = null;
		purchaseKey = null;
	}

	public void setSuccessfulPurchaseListener(PurchaseListener successfulListener) {
		this.successfulPurchaseListener = successfulListener;
	}

	public void setSuccessfulRestoreListener(RestoreListener successfulRestoreListener) {
		this.successfulRestoreListener = successfulRestoreListener;
	}

	public PurchaseInfo getPurchaseInfo(PurchaseKey purchaseKey) {
		if (!hasManager)
			return getCachedPurchaseInfo(purchaseKey);

		// Retrieve purchase info by purchase sku
		Information info = purchaseManager.getInformation(purchaseKey.sku);
		// When the store has no information for this sku, the last cached values are used, and the
		// result is null if nothing was ever cached.
		if (info == null || info == Information.UNAVAILABLE) {
			return getCachedPurchaseInfo(purchaseKey);
		}

		String currencyCode = info.getPriceCurrencyCode();
		Double priceDouble = info.getPriceAsDouble();
		// Both the currency code and the price are required before anything is written to the
		// cache.
		if (currencyCode == null || priceDouble == null) {
			return getCachedPurchaseInfo(purchaseKey);
		}
		float price = priceDouble.floatValue();

		// Submit valid prices to the cache
		PurchaseControllerCache.savePrice(price, purchaseKey);
		PurchaseControllerCache.saveCurrencyCode(currencyCode, purchaseKey);

		return constructPurchaseInfo(currencyCode, price);
	}

	private PurchaseInfo getCachedPurchaseInfo(PurchaseKey purchaseKey) {
		float price = PurchaseControllerCache.getPrice(purchaseKey);
		// The cache returns -1 for a missing price, so any negative value means there is no entry.
		if (price < 0) {
			return null;
		}
		String currencyCode = PurchaseControllerCache.getCurrencyCode(purchaseKey);
		if (currencyCode == null) {
			return null;
		}

		return constructPurchaseInfo(currencyCode, price);
	}

	/**
	 * Returns null for a code Java's Currency does not know; otherwise formats the price in the
	 * default locale with at most one decimal, so in an English locale 2.5 gives "2.5" and 4.99
	 * rounds to "5".
	 */
	private PurchaseInfo constructPurchaseInfo(String currencyCode, float price) {
		try {
			Currency.getInstance(currencyCode);
		} catch (Exception e) {
			Gdx.app.error(TAG, "Unsupported currency code: "+currencyCode, e);
			return null;
		}

		NumberFormat numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setMinimumFractionDigits(0);
		numberFormat.setMaximumFractionDigits(1);
		String formattedPrice = numberFormat.format(price);

		return new PurchaseInfo(formattedPrice, currencyCode);
	}


	private void debugInfo(PurchaseKey purchaseKey) {
		if (hasManager) {
			Information info = purchaseManager.getInformation(purchaseKey.sku);
			if (info == null) {
				Gdx.app.log(TAG, "Can't retrieve purchase info");
				return;
			}

			Gdx.app.log(TAG, "FOR ID: "+purchaseKey.sku);
			Gdx.app.log(TAG, "LOCAL PRICE: "+info.getLocalPricing());
			Gdx.app.log(TAG, "LOCAL NAME: "+info.getLocalName());
			Gdx.app.log(TAG, "LOCAL DESC: "+info.getLocalDescription());
			Gdx.app.log(TAG, "CURRENCY CODE: "+info.getPriceCurrencyCode());
		}

		PurchaseInfo purchaseInfo = getPurchaseInfo(purchaseKey);
		Gdx.app.log(TAG, "PurchaseInfo.price: "+purchaseInfo.price);
		Gdx.app.log(TAG, "PurchaseInfo.currencyCode:  "+purchaseInfo.currencyCode);
	}

	/**
	 * Receives the store callbacks; each purchase outcome goes to the pending listener and clears
	 * the pending state.
	 */
	private class Listener implements PurchaseObserver {

		@Override
		public void handleInstall() {
			Gdx.app.debug(TAG, "Install success");
			isReady = true;

			// Starts a purchase that handlePurchase left pending because installation had not
			// finished yet.
			if (listener != null) {
				purchase();
			}

			// Trigger `purchase init` event for those who are waiting
			PurchaseControllerInstalledEvent.dispatch();
		}

		@Override
		public void handleInstallError(Throwable e) {
			isReady = false;
			Gdx.app.debug(TAG, "Install error."+e);
			// A pending purchase can no longer start, so it is failed, which releases the hold and
			// frees the slot.
			if (listener != null) {
				purchaseFailed();
			}
		}

		@Override
		public void handleRestore(Transaction[] transactions) {
			Gdx.app.debug(TAG, "Handle restore");
			// A null array is logged and no listener is called, while an empty array still calls
			// the restore listener with an empty list.
			if (transactions == null) {
				Gdx.app.error(TAG, "Empty transactions");
				return;
			}

			Array<String> purchases = new Array<String>();

			for (int i = 0; i < transactions.length; i++) {
				Transaction transaction = transactions[i];
				// Only transactions reported as purchased are passed on, as sku strings that
				// PurchaseKey.fromSku can map back to a pack.
				if (transaction.isPurchased()) {
					purchases.add(transaction.getIdentifier());
				}
			}

			if (successfulRestoreListener != null) {
				successfulRestoreListener.purchasesRestored(purchases);
			}
		}

		@Override
		public void handleRestoreError(Throwable e) {
			Gdx.app.debug(TAG, "Restore error."+e);
		}

		@Override
		public void handlePurchase(Transaction transaction) {
			// Releases the hold, then notifies the caller and the success listener with the stored
			// key before clearing it.
			GlobalSuspendInfo.dispatchRelease();
			Gdx.app.log(TAG, "Purchase successful. "+purchaseKey);
			listener.onPurchaseDone(purchaseKey, true);

			if (successfulPurchaseListener != null) {
				successfulPurchaseListener.onPurchaseDone(purchaseKey, true);
			}

			listener = null;
			purchaseKey = null;
		}

		@Override
		public void handlePurchaseError(Throwable e) {
			Gdx.app.error(TAG, "Purchase error. "+purchaseKey+". "+e);
			purchaseFailed();
		}

		@Override
		public void handlePurchaseCanceled() {
			Gdx.app.debug(TAG, "Purchase canceled");
			purchaseFailed();
		}

	}

}
