/*
 * Consent handler that reports no native consent flow; both show requests do nothing.
 */
package com.soldatix.magnetter.external;

public class DummyUserConsentHandler implements UserConsentHandler {

    @Override
    public boolean usesNativeConsent() {
        return false;
    }

    @Override
    public void showConsentForced() {

    }

    @Override
    public void showConsentIfNeeded() {

    }
}
