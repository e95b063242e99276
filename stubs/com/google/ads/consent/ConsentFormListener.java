/*
 * Stand-in for Google's consent SDK (not served here; ad services are not rebuilt).
 * Written from what the app calls; it does its small part on the main looper and asks no server.
 */
package com.google.ads.consent;

public abstract class ConsentFormListener {
    public void onConsentFormLoaded() {
    }

    public void onConsentFormError(String reason) {
    }

    public void onConsentFormOpened() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }
}
