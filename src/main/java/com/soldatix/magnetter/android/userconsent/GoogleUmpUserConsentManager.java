/*
 * Drives the User Messaging Platform consent flow for one activity. The constructor asks for a
 * consent information update; if it succeeds with a form available, the manager marks itself
 * initialized and preloads a form. showForm either shows the loaded form or records a pending
 * request, which the next successful load fulfils. Each dismissal drops the used form and loads a
 * new one. Update and load failures are logged and recorded in Crashlytics but are not retried.
 */
package com.soldatix.magnetter.android.userconsent;

import android.app.Activity;
import android.util.Log;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * All public methods in this class must be called from the same thread as {@link android.app.Activity}.
 */
class GoogleUmpUserConsentManager {
    private static final String TAG = "UserConsentManager";
    private final Activity activity;
    private final ConsentInformation consentInformation;
    /**
     * Becomes true only when the update succeeds and reports an available form. Until then,
     * showForm only records a pending show.
     */
    private boolean isInitialized = false;
    private ConsentForm consentForm;
    /**
     * Set when a show is requested before a form is ready; the load callback checks it and shows
     * the form as soon as it arrives.
     */
    private boolean pendingFormShow = false;
    private FormShowListener formShowListener = null;

    public GoogleUmpUserConsentManager(Activity activity) {
        this.activity = activity;

        // Set tag for under age of consent. false means users are not under age
        // of consent.
        ConsentRequestParameters params = new ConsentRequestParameters
            .Builder()
            .setConsentDebugSettings(
                 // Add your test device to force consent form
                 null
            )
            .setTagForUnderAgeOfConsent(false)
            .setAdMobAppId("ca-app-pub-0000000000000000~0000000000")
            .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        // The callbacks run later, so a showForm call made straight after construction finds
        // isInitialized false and is deferred.
        consentInformation.requestConsentInfoUpdate(activity, params,
            () -> { // The consent information state was updated.
                if (consentInformation.isConsentFormAvailable()) {
                    isInitialized = true;
                    loadForm();
                }
            },
            e -> { // Handle the error.
                Log.e(TAG, "onConsentInfoUpdateFailure: " + e.getMessage());
                FirebaseCrashlytics.getInstance().recordException(new RuntimeException(
                    "Failed to update consent information. "
                        + e.getMessage() + " Error code: " + e.getErrorCode()
                ));
            }
        );
    }

    public void setFormShowListener(FormShowListener formShowListener) {
        this.formShowListener = formShowListener;
    }

    private void loadForm() {
        UserMessagingPlatform.loadConsentForm(activity,
            form -> {
                consentForm = form;
                if (pendingFormShow) {
                    showForm();
                }
            },
            e -> { // Handle the error.
                Log.e(TAG, "onConsentFormLoadFailure: " + e.getMessage());
                FirebaseCrashlytics.getInstance().recordException(new RuntimeException(
                    "Failed to load consent form. "
                        + e.getMessage() + " Error code: " + e.getErrorCode()
                ));
            }
        );
    }

    public void showForm() {
        if (!isInitialized) {
            pendingFormShow = true;
            return;
        }
        // Covers being initialized with no form yet, for example after a failed load or during the
        // reload that follows a dismissal. The request is marked pending and another load starts.
        if (consentForm == null) {
            pendingFormShow = true;
            loadForm();
            return;
        }

        pendingFormShow = false;
        // The listener hears show before the form appears and hide in the dismiss callback,
        // whether or not the dismissal carried an error.
        if (formShowListener != null) formShowListener.onConsentFormShow();
        consentForm.show(activity, error -> {
            if (formShowListener != null) formShowListener.onConsentFormHide();
            if (error != null) {
                // Handle dismissal by reloading form.
                Log.e(TAG, "onConsentFormDismissed with error: " + error.getMessage());
                FirebaseCrashlytics.getInstance().recordException(new RuntimeException(
                    "Failed to show consent form. "
                        + error.getMessage() + " Error code: " + error.getErrorCode()
                ));
            }
            // A shown form is dropped and replaced by a fresh load, so the next showForm has one
            // ready.
            consentForm = null;
            loadForm();
        });
    }

    public boolean isConsentRequired() {
        // Only the REQUIRED status counts; every other status returns false, so
        // showConsentIfNeeded shows nothing in those cases.
        return consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED;
    }

    public interface FormShowListener {
        void onConsentFormShow();
        void onConsentFormHide();
    }
}
