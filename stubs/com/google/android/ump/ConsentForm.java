// Stand-in for com.google.android.ump.ConsentForm (Google User Messaging Platform). There is no form
// UI: show() counts as the user answering the form, so the consent becomes OBTAINED and the
// dismiss listener runs at once without an error.
package com.google.android.ump;

import android.app.Activity;

public class ConsentForm {

    private final ConsentInformation consentInformation;

    ConsentForm(ConsentInformation consentInformation) {
        this.consentInformation = consentInformation;
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        consentInformation.setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED);
        listener.onConsentFormDismissed(null);
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
