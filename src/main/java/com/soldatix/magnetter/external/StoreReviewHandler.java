/*
 * Platform hook asked to offer a store review; what appears is left to each implementation.
 */
package com.soldatix.magnetter.external;

public interface StoreReviewHandler {

    void tryShowStoreReviewOffer();

}
