// Stand-in for an app store (a gdx-pay PurchaseManager such as Google Play Billing): a store where
// nothing is ever paid. Install succeeds, no prices are known (Information.UNAVAILABLE), and every
// purchase is answered on the libGDX thread with handlePurchaseCanceled() (handlePurchaseError()
// for a product the config does not offer), never with handlePurchase(). Only payNextPurchase(),
// which a test calls itself, lets the next purchase go through.
package com.soldatix.magnetter.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

import java.util.Date;

public class UnpaidPurchaseManager implements PurchaseManager {

    private PurchaseObserver observer;
    private PurchaseManagerConfig config;
    private boolean payNext = false;

    @Override
    public String storeName() {
        return "Unpaid";
    }

    /**
     * A later install replaces the observer, so answers go to the newest one.
     */
    @Override
    public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
        this.observer = observer;
        this.config = config;
        observer.handleInstall();
    }

    @Override
    public boolean installed() {
        return observer != null;
    }

    @Override
    public void dispose() {
        observer = null;
        config = null;
    }

    @Override
    public void purchase(final String identifier) {
        final PurchaseObserver target = observer;
        final boolean pay = payNext;
        payNext = false;
        final boolean offered = config.getOffer(identifier) != null;
        Gdx.app.postRunnable(() -> {
            if (!offered) {
                target.handlePurchaseError(new IllegalArgumentException("Unknown product: " + identifier));
            } else if (pay) {
                Transaction transaction = new Transaction();
                transaction.setIdentifier(identifier);
                transaction.setStoreName(storeName());
                transaction.setPurchaseTime(new Date());
                target.handlePurchase(transaction);
            } else {
                target.handlePurchaseCanceled();
            }
        });
    }

    /**
     * Nothing stays bought (all offers are consumed), so a restore finds no transactions.
     */
    @Override
    public void purchaseRestore() {
        final PurchaseObserver target = observer;
        Gdx.app.postRunnable(() -> target.handleRestore(new Transaction[0]));
    }

    @Override
    public Information getInformation(String identifier) {
        return Information.UNAVAILABLE;
    }

    /**
     * For tests only: the next purchase() is paid instead of cancelled.
     */
    public void payNextPurchase() {
        payNext = true;
    }
}
