/*
 * Acts as the start-up step that asks the consent SDK for the user's status for the configured
 * publisher id, shows the consent form only when needed, stores the outcome as the
 * non-personalized flag that AssetLoadActivity reads, then opens MainActivity and finishes. Every
 * outcome, errors included, ends in saveChoiceAndContinue, so the app always moves on.
 */
package com.altalor.diamondportalmod;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentActivity extends AppCompatActivity {
    private ConsentForm consentForm;
    public static final String PREFS_NAME = "Puqxh26";
    private static final String NON_PERSONALIZED_KEY = "Nbctvvsb";

    /**
     * Outside the EEA, personalized is stored without a form. Inside the EEA or with an unknown
     * location, UNKNOWN shows the form and a known status is stored as is. A failed update stores
     * non-personalized.
     */
    private void requestConsentInfo() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {getString(R.string.Bbdr0qsto6y9im)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                ConsentInformation consentInformation = ConsentInformation.getInstance(getBaseContext());
                boolean inEeaOrUnknown = consentInformation.isRequestLocationInEeaOrUnknown();
                if (inEeaOrUnknown) {
                    switch (consentStatus) {
                        case UNKNOWN:
                            showConsentForm();
                            break;
                        case NON_PERSONALIZED:
                            saveChoiceAndContinue(false);
                            break;
                        case PERSONALIZED:
                            saveChoiceAndContinue(true);
                            break;
                    }
                } else {
                    saveChoiceAndContinue(true);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                saveChoiceAndContinue(false);
            }
        });
    }

    /**
     * Stores the inverse of personalized, matching AssetLoadActivity's reading. commit() writes
     * synchronously, so the flag is saved before MainActivity starts.
     */
    private void saveChoiceAndContinue(boolean personalized) {
        final SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        settings.edit().putBoolean(NON_PERSONALIZED_KEY, !personalized).commit();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Any close status other than PERSONALIZED, and any form error, is saved as non-personalized,
     * so the activity never stays on this screen.
     */
    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.wk4mzna));
        } catch (MalformedURLException e) {
        }
        consentForm = new ConsentForm.Builder(ConsentActivity.this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            saveChoiceAndContinue(true);
                        } else {
                            saveChoiceAndContinue(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        saveChoiceAndContinue(false);
                    }
                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic5a2nf);
        // The screen shows this layout until the asynchronous consent update answers.
        requestConsentInfo();
    }
}
