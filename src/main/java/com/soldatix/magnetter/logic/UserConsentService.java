/*
 * Stores the user's choices on ad targeting and personal analytics, plus the version of the
 * consent text they accepted, in a preferences file that persists between runs. The two flags are
 * read once in the constructor and then served from fields. The accepted version is read from
 * preferences on every query. Each setter that actually changes a value writes it at once with
 * flush and then dispatches a ChangeEvent naming the property, so listeners can react.
 */
package com.soldatix.magnetter.logic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.RegularEventManager;
import com.soldatix.magnetter.App;

public class UserConsentService {

    private static final String PREF_FILE_NAME = "user_consent.xml";

    private static final String PREF_KEY_TARGET_ADS = "target_ads_enabled";
    private static final String PREF_KEY_PERSONAL_ANALYTICS = "personal_analytics_enabled";
    private static final String PREF_KEY_LAST_ACCEPTED_CONSENT_VERSION = "last_accepted_consent_version";

    /** Consent accepted for a lower version than this one is not considered accepted. */
    private static final int CONSENT_VERSION = 0;


    private final Preferences prefs;

    private boolean targetAdsEnabled;
    private boolean personalAnalyticsEnabled;

    public UserConsentService() {
        // Both flags default to false when the file or key is absent, so a fresh install starts
        // with targeting and personal analytics off.
        prefs = Gdx.app.getPreferences(PREF_FILE_NAME);
        targetAdsEnabled = prefs.getBoolean(PREF_KEY_TARGET_ADS, false);
        personalAnalyticsEnabled = prefs.getBoolean(PREF_KEY_PERSONAL_ANALYTICS, false);
    }

    public boolean isTargetAdsEnabled() {
        return targetAdsEnabled;
    }

    public void setTargetAdsEnabled(boolean enabled) {
        // Returning early also avoids a redundant flush and a change event for a value that did
        // not change.
        if (targetAdsEnabled == enabled) return; // Nothing to do here.

        targetAdsEnabled = enabled;
        prefs.putBoolean(PREF_KEY_TARGET_ADS, enabled).flush();

        fireChangeEvent(Property.TARGET_ADS_ENABLED);
    }

    public boolean isPersonalAnalyticsEnabled() {
        return personalAnalyticsEnabled;
    }

    public void setPersonalAnalyticsEnabled(boolean enabled) {
        if (personalAnalyticsEnabled == enabled) return; // Nothing to do here.

        personalAnalyticsEnabled = enabled;
        prefs.putBoolean(PREF_KEY_PERSONAL_ANALYTICS, enabled).flush();

        fireChangeEvent(Property.PERSONAL_ANALYTICS_ENABLED);
    }

    public void markConsentAccepted() {
        // Unlike the setters, this writes and fires the event on every call, even if the same
        // version is already stored.
        prefs.putInteger(PREF_KEY_LAST_ACCEPTED_CONSENT_VERSION, CONSENT_VERSION).flush();

        fireChangeEvent(Property.CONSENT_AGREED);
    }

    public boolean isConsentAccepted() {
        // -1 marks "never accepted". With CONSENT_VERSION 0, a fresh install gives -1 >= 0, which
        // is false; after markConsentAccepted, 0 >= 0 is true. Raising the constant to 1 would
        // make a stored 0 count as not accepted.
        int acceptedVersion = prefs.getInteger(PREF_KEY_LAST_ACCEPTED_CONSENT_VERSION, -1);
        return acceptedVersion >= CONSENT_VERSION;
    }

    private void fireChangeEvent(Property property) {
        RegularEventManager events = App.inst().getEvents();
        // With no event manager the change is still saved, but no listener is told about it.
        if (events != null) {
            events.dispatchEvent(new ChangeEvent(property, this));
        }
    }


    public enum Property {
        TARGET_ADS_ENABLED,
        PERSONAL_ANALYTICS_ENABLED,
        CONSENT_AGREED,
    }

    /**
     * Carries the property that changed and the service itself, so a listener can read the new
     * value through the getters.
     */
    public static class ChangeEvent implements EventInfo {
        public final Property property;
        public final UserConsentService service;

        public ChangeEvent(Property property, UserConsentService service) {
            this.property = property;
            this.service = service;
        }
    }
}
