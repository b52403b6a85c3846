// Stand-in for com.google.android.ump.UserMessagingPlatform (Google User Messaging Platform). One
// in-memory ConsentInformation per process; a consent form loads only when the last info update
// made one available.
package com.google.android.ump;

import android.content.Context;

public final class UserMessagingPlatform {

    private static final ConsentInformation consentInformation = new ConsentInformation();

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener successListener,
                                       OnConsentFormLoadFailureListener failureListener) {
        if (consentInformation.isConsentFormAvailable()) {
            successListener.onConsentFormLoadSuccess(new ConsentForm(consentInformation));
        } else {
            failureListener.onConsentFormLoadFailure(new FormError(FormError.ErrorCode.INTERNAL_ERROR, "No available form."));
        }
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }
}
