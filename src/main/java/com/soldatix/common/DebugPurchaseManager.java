/*
 * Fakes an in-app store for debugging: install reports success to the observer straight away,
 * purchases succeed after a one-second delay, and product information comes from three fixed
 * sample items. The observer given to install is kept and used by every later purchase callback,
 * so install must be called before purchase.
 */
package com.soldatix.common;

import com.badlogic.gdx.pay.FreeTrialPeriod;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;

public class DebugPurchaseManager implements PurchaseManager {

	private PurchaseObserver observer;
	private Array<Information> testInformations;
	
	@Override
	public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
		this.observer = observer;
		observer.handleInstall();
	}

	@Override
	public void dispose() {
	}

	@Override
	public boolean installed() {
		return true;
	}

	@Override
	public void purchase(final String identifier) {
		// A new Timer per purchase fires once after one second; the transaction carries only the
		// identifier set here.
		new Timer().scheduleTask(new Timer.Task() {
			@Override
			public void run() {
				Transaction transaction = new Transaction();
				transaction.setIdentifier(identifier);
				observer.handlePurchase(transaction);
			}
		}, 1f);
	}

	@Override
	public void purchaseRestore() {
	}

	@Override
	public String storeName() {
		return "DEBUG";
	}

	@Override
	public Information getInformation(String identifier) {
		// Ignores the identifier: the sample list is built on first use and a random entry is
		// returned, so repeated calls for one product may give different prices.
		if (testInformations == null) {
			FillTestInformations();
		}
		return testInformations.random();
	}

	private void FillTestInformations() {
		testInformations = new Array<Information>();

		Information.Builder usdItem = Information.newBuilder();
		usdItem.localName("Usd item")
				.freeTrialPeriod(new FreeTrialPeriod(0, FreeTrialPeriod.PeriodUnit.DAY))
				.localDescription("Local description")
				.localPricing("$1.00")
				.priceCurrencyCode("USD")
				.priceAsDouble(1d);
		testInformations.add(usdItem.build());

		Information.Builder eurItem = Information.newBuilder();
		eurItem.localName("Eur item")
				.freeTrialPeriod(new FreeTrialPeriod(0, FreeTrialPeriod.PeriodUnit.DAY))
				.localDescription("Local description")
				.localPricing("$2.50")
				.priceCurrencyCode("EUR")
				.priceAsDouble(2.5d);
		testInformations.add(eurItem.build());

		Information.Builder rubItem = Information.newBuilder();
		rubItem.localName("Rub item")
				.freeTrialPeriod(new FreeTrialPeriod(0, FreeTrialPeriod.PeriodUnit.DAY))
				.localDescription("Local description")
				.localPricing("RUB 400.00")
				.priceCurrencyCode("RUB")
				.priceAsDouble(400d);
		testInformations.add(rubItem.build());
	}
}
