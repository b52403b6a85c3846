/*
 * Platform hook for user consent: reports whether a native flow is used and shows consent either
 * forced or only when needed.
 */
package com.soldatix.magnetter.external;

public interface UserConsentHandler {

    boolean usesNativeConsent();

    void showConsentForced();

    void showConsentIfNeeded();

}
