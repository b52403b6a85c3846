// Stand-in for com.google.android.ump.UserMessagingPlatform (Google User Messaging Platform). The
// ConsentInformation reads the app's SharedPreferences; a consent form loads only when an info
// update made one available.
package com.google.android.ump;

import android.content.Context;

public final class UserMessagingPlatform {

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener successListener,
                                       OnConsentFormLoadFailureListener failureListener) {
        ConsentInformation consentInformation = getConsentInformation(context);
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
