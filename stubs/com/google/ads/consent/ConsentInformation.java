/*
 * Stand-in for Google's consent SDK (not served here; ad services are not rebuilt).
 * Written from what the app calls; it does its small part on the main looper and asks no server.
 */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * The consent state, kept in a preferences file of the stand-in's own: the status (UNKNOWN at
 * first) and whether the request location is in the EEA or unknown (true at first, since there is
 * no location service here).
 */
public class ConsentInformation {
    private static final String PREFS_NAME = "consent_stand_in";
    private static final String STATUS_KEY = "status";
    private static final String IN_EEA_OR_UNKNOWN_KEY = "in_eea_or_unknown";

    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        // A new object on each call, unlike the SDK's single shared instance; state is still
        // shared through the preferences file.
        return new ConsentInformation(context);
    }

    /** Posted to the main looper: fails when no publisher id, or a blank one, is given. */
    public void requestConsentInfoUpdate(final String[] publisherIds, final ConsentInfoUpdateListener listener) {
        // The SDK asks a server for the status and location; this stub only checks the ids, then
        // replies with the stored status.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (publisherIds == null || publisherIds.length == 0) {
                    listener.onFailedToUpdateConsentInfo("No publisher id given");
                    return;
                }
                for (String publisherId : publisherIds) {
                    if (publisherId == null || publisherId.trim().isEmpty()) {
                        listener.onFailedToUpdateConsentInfo("Blank publisher id");
                        return;
                    }
                }
                listener.onConsentInfoUpdated(getConsentStatus());
            }
        });
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(prefs.getString(STATUS_KEY, ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        prefs.edit().putString(STATUS_KEY, consentStatus.name()).commit();
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return prefs.getBoolean(IN_EEA_OR_UNKNOWN_KEY, true);
    }

    /** For tests: where the request location is. */
    public void setRequestLocationInEeaOrUnknown(boolean inEeaOrUnknown) {
        prefs.edit().putBoolean(IN_EEA_OR_UNKNOWN_KEY, inEeaOrUnknown).commit();
    }
}
