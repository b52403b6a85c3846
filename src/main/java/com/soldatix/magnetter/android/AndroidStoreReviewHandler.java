/*
 * Asks the Play in-app review API for a ReviewInfo as soon as it is built, and shows the review
 * dialog when asked. tryShowStoreReviewOffer moves to the UI thread, and
 * showStoreReviewOfferInternal launches the flow with the cached ReviewInfo. If none is cached
 * yet, it marks a pending show and starts a refresh, and a successful refresh calls
 * tryShowStoreReviewOffer again. isRefreshingReviewInfo keeps requests from overlapping, and
 * isPendingReviewShow remembers a request made before data arrived. Failures go to logcat and
 * Crashlytics.
 */
package com.soldatix.magnetter.android;

import android.app.Activity;
import android.util.Log;

import com.soldatix.magnetter.external.StoreReviewHandler;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class AndroidStoreReviewHandler implements StoreReviewHandler {

    private static final String TAG = "AndroidStoreReview";

    private final Activity activity;
    private final ReviewManager manager;
    /**
     * Null until the first requestReviewFlow succeeds. The shown code never clears it, so after
     * that every launch reuses the same ReviewInfo.
     */
    private ReviewInfo reviewInfo = null;

    private boolean isPendingReviewShow = false;
    private boolean isRefreshingReviewInfo = false;

    public AndroidStoreReviewHandler(Activity activity) {
        this.activity = activity;
        manager = ReviewManagerFactory.create(activity);
        refreshReviewInfo();
    }

    @Override
    public void tryShowStoreReviewOffer() {
        activity.runOnUiThread(this::showStoreReviewOfferInternal);
    }

    private void refreshReviewInfo() {
        // A refresh already in flight will serve this caller too, so a second request is not
        // started; each listener resets the flag.
        if (isRefreshingReviewInfo) return;
        isRefreshingReviewInfo = true;

        Log.d(TAG, "Refreshing review info...");
        manager.requestReviewFlow()
                .addOnSuccessListener(reviewInfo -> {
                    isRefreshingReviewInfo = false;
                    this.reviewInfo = reviewInfo;
                    Log.d(TAG, "Review info was successfully updated.");
                    // Replays a show request that arrived while reviewInfo was still null, going
                    // back through the UI-thread hop.
                    if (isPendingReviewShow) {
                        tryShowStoreReviewOffer();
                    }
                })
                .addOnFailureListener(e -> {
                    isRefreshingReviewInfo = false;
                    Log.e(TAG, "Failed to refresh review info.", e);
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log("Failed to refresh review info.");
                    crashlytics.recordException(e);
                });
    }

    private void showStoreReviewOfferInternal() {
        // Cleared on each attempt and set again only when nothing is cached. A later successful
        // refresh then triggers one show, and a failed refresh leaves the flag set until the next
        // attempt.
        isPendingReviewShow = false;

        if (reviewInfo == null) {
            isPendingReviewShow = true;
            refreshReviewInfo();
            return;
        }
        Log.d(TAG, "Displaying review offer...");
        manager.launchReviewFlow(activity, reviewInfo)
                .addOnSuccessListener(result -> Log.d(TAG, "The review offer was shown successfully."))
                .addOnFailureListener(e -> {
                    Log.e(TAG, "Failed to display review offer.", e);
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log("Failed to display review offer.");
                    crashlytics.recordException(e);
                });
    }
}
