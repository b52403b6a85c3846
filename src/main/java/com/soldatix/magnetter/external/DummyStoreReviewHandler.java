/*
 * Review handler that shows nothing and only writes a debug log line when asked to offer a review.
 */
package com.soldatix.magnetter.external;

import com.badlogic.gdx.Gdx;

public class DummyStoreReviewHandler implements StoreReviewHandler {

    @Override
    public void tryShowStoreReviewOffer() {
        Gdx.app.debug("DummyStoreReviewHandler", "showStoreReviewOffer()");
    }

}
