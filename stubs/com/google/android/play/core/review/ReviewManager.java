// Stand-in for com.google.android.play.core.review.ReviewManager (Play Core in-app review). There is
// no review UI: requesting a flow hands out a ReviewInfo, and launching with one completes
// successfully (as Play does, whether or not a dialog was shown) and is counted in memory;
// getLaunchCount() is the stand-in's own accessor for tests.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager {

    private static int launchCount = 0;

    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        launchCount++;
        return Tasks.forResult(null);
    }

    /**
     * Review flows launched in this process, by any manager.
     */
    public static int getLaunchCount() {
        return launchCount;
    }
}
