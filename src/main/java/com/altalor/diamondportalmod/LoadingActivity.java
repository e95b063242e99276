/*
 * Shows a loading screen for one item described by intent extras, runs a simulated two-stage
 * progress bar on a worker thread, and then shows an interstitial ad before opening
 * PortalInfoActivity with the same extras. Ad requests follow a non-personalized flag stored in
 * SharedPreferences, which the consent form in the options menu rewrites. onResume loads an
 * interstitial whenever none is held, and both outcomes of that load go on to load the banner. The
 * ad's dismiss and show-failure callbacks lead to proceedAfterAd, where showDetailAfterAd chooses
 * between opening the detail screen and finishing. The overridden finish shows a held interstitial
 * first, so closing the activity also passes through an ad.
 */
package com.altalor.diamondportalmod;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

/**
 * The ad state (interstitialAd, showDetailAfterAd) is shared between the button handlers, the ad
 * callbacks and the overridden finish, so the order in which these run decides what happens next.
 */
public class LoadingActivity extends AppCompatActivity {

    /**
     * Name of the private SharedPreferences file that onCreate reads and savePersonalizedAdsChoice
     * writes.
     */
    public static final String PREFS_NAME = "Puqxh26";
    /**
     * Key of a boolean in that file. True means personalized ads were declined, and a missing key
     * reads as false, so personalized ads are the default.
     */
    private static final String NON_PERSONALIZED_KEY = "Nbctvvsb";

    private TextView titleView;
    private TextView subtitleView;
    private TextView detailView;
    /**
     * These extras are copied in onCreate and passed unchanged to PortalInfoActivity under the
     * same keys by proceedAfterAd.
     */
    String assetName;
    String title;
    String subtitle;
    String detail;
    String outputFileName;

    /**
     * Kept in a field because the anonymous listener calls show on it once loading has finished.
     */
    private ConsentForm consentForm;

    /**
     * Builds and loads the consent form. The form appears only after the load succeeds and
     * onConsentFormLoaded runs, and the choice is saved when the form closes.
     */
    private void showConsentForm() {

        URL privacyUrl = null;
        try {
            // If the string is not a valid URL, the exception is swallowed and a null URL goes to
            // the builder.
            privacyUrl = new URL(getString(R.string.wk4mzna));
        } catch (MalformedURLException e) {
        }

        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Show the consent form
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Consent form was closed; save the user's choice to SharedPreferences
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            // The saved choice affects ad requests only after the next onCreate,
                            // because personalizedAds is read only there.
                            savePersonalizedAdsChoice(true);
                        } else {
                            savePersonalizedAdsChoice(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Error loading consent form
                    }
                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();

        consentForm.load();
    }

    private void savePersonalizedAdsChoice(boolean isPersonalized) {
        // commit writes synchronously, so the value is stored before the listener returns.
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // The stored flag marks that personalized ads were declined
        prefs.edit().putBoolean(NON_PERSONALIZED_KEY, !isPersonalized).commit();
    }

    /**
     * The inflated items are handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.itlf9cvmkjb4, menu);
        return true;
    }

    /**
     * Set once in onCreate from the stored flag. Both ad loaders read it to choose the request
     * type.
     */
    private boolean personalizedAds;
    private AdView bannerAd;
    /**
     * Non-null only from a successful load until the ad is shown or fails to show. finish and
     * showInterstitialAd test it to decide whether an ad comes first.
     */
    private InterstitialAd interstitialAd;

    /**
     * The banner becomes visible only when its load succeeds. A failed load leaves its visibility
     * as it was.
     */
    private void loadBannerAd() {
        AdRequest adRequest;
        // A true flag requests personalized ads, otherwise non-personalized ones.
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build(); // Personalized ads (default)
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1"); // Non-personalized ads
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }

        bannerAd.loadAd(adRequest);

        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(AdView.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError i) {
            }
        });
    }

    /**
     * Called from onResume. Both outcomes of the interstitial load go on to load the banner, so
     * the banner is requested only after the interstitial attempt has settled.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build(); // Personalized ads (default)
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1"); // Non-personalized ads
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }

        InterstitialAd.load(this, getString(R.string.f7u2tzpcy73vhf), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        // Store the loaded ad instance
                        interstitialAd = ad;

                        // Set up a full screen content callback before showing
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            // Dismissal hands control to proceedAfterAd. interstitialAd was
                            // already cleared in onAdShowedFullScreenContent, so a following
                            // finish closes without another ad.
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                //Ad has been dismissed. Perform post-ad action.
                                proceedAfterAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                //Ad failed to show. Still proceed with post-ad action.
                                interstitialAd = null;
                                proceedAfterAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                //Ad has been shown so we can set it to null.
                                interstitialAd = null;
                            }
                        });

                        // The callback is attached before any show call can happen, because
                        // showing is possible only once this field is non-null.
                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAd = null;
                        loadBannerAd(); // Attempt to load the banner ad even if the interstitial fails to load.
                    }
                });
    }


    /**
     * Used by the continue button. With no loaded ad it goes straight to proceedAfterAd, so the
     * detail screen never waits for an ad to load.
     */
    private void showInterstitialAd() {

        bannerAd.setVisibility(View.GONE); // Hide the banner ad

        if (interstitialAd != null) {
            interstitialAd.show(this); // 'this' refers to the current Activity
        } else {
            // Proceed with post-ad actions if the ad is not loaded
            proceedAfterAd();
        }
    }

    /**
     * Branches on showDetailAfterAd. Example: continue is pressed and the ad is dismissed, so
     * PortalInfoActivity starts and this activity stays underneath it; when the user returns,
     * onResume requests a fresh interstitial.
     */
    private void proceedAfterAd() {
        if (showDetailAfterAd) {
            // Proceed to PortalInfo activity
            Intent intent = new Intent(LoadingActivity.this, PortalInfoActivity.class);
            intent.putExtra("Iamoc4fgr", assetName);
            intent.putExtra("kkonokqofbbfqre", title);
            intent.putExtra("Rxncju3hdj9", subtitle);
            intent.putExtra("rukatd9sxrzil", detail);
            intent.putExtra("k6g4lkuxhmstzn", outputFileName);
            startActivity(intent);
        } else {
            // The flag is false here, so finish runs again. The ad has been cleared by then, so
            // that call ends in super.finish.
            finish();
        }
    }

    /**
     * Written by the continue button (true) and by finish (false), and read only in
     * proceedAfterAd.
     */
    private boolean showDetailAfterAd;

    /**
     * Overridden so that closing shows a loaded interstitial first. Trace: finish is called with
     * an ad held, so the flag becomes false and the ad is shown; onAdShowedFullScreenContent
     * clears the field; on dismissal proceedAfterAd calls finish again, which now reaches
     * super.finish.
     */
    @Override
    public void finish() {
        showDetailAfterAd = false; // User wants to finish, not show PortalInfo activity
        bannerAd.setVisibility(View.GONE); // Hide the banner ad

        if (interstitialAd != null) {
            interstitialAd.show(LoadingActivity.this);
        } else {
            super.finish();
        }
    }

    /**
     * Runs on first start and each time the activity returns to the foreground, so a new
     * interstitial is requested whenever the previous one was used or failed to load.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (interstitialAd == null) {
            loadInterstitialAd(); // Reload the ad if it's null
        }
    }

    /**
     * Shared between the worker thread, which increments it, and the runnables posted to the main
     * thread, which display it. It is reset to 0 between the two stages and by the continue
     * button.
     */
    private int progress = 0;
    /**
     * Created with the activity on the main thread, so posted runnables update views on that
     * thread.
     */
    private Handler uiHandler = new Handler();
    private ProgressBar progressBar;
    private Button startButton;
    private TextView statusView;
    private Button continueButton;
    private TextView percentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.lxf7m47wb92);

        /****************** Ads personalization ****************/

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Reads false when no consent choice has been saved yet.
        boolean storedNonPersonalized = prefs.getBoolean(NON_PERSONALIZED_KEY, false);

        personalizedAds = !storedNonPersonalized; // A set flag means personalized ads were declined

        /********** Load banner ad *****************/
        bannerAd = findViewById(R.id.bannerAdView);

        assetName = getIntent().getStringExtra("Iamoc4fgr");
        title = getIntent().getStringExtra("kkonokqofbbfqre");
        subtitle = getIntent().getStringExtra("Rxncju3hdj9");
        detail = getIntent().getStringExtra("rukatd9sxrzil");
        outputFileName = getIntent().getStringExtra("k6g4lkuxhmstzn");

        ImageView bgImg = findViewById(R.id.Yt7vg9j0itsfjhrys);
        // For example, assetName "7" gives the drawable name "eaii3wthj64esidn7b". A missing extra
        // gives "eaii3wthj64esidnnullb".
        String imageName = "eaii3wthj64esidn" + assetName + "b";
        // getIdentifier returns 0 when no drawable has the built name.
        int resImg = getResources().getIdentifier(imageName, "drawable", getPackageName());
        bgImg.setImageResource(resImg);

        titleView = findViewById(R.id.netdlfuspna);
        subtitleView = findViewById(R.id.Eakj4qr);
        detailView = findViewById(R.id.jboctngfm);
        titleView.setText(title);
        subtitleView.setText(subtitle);
        detailView.setText(detail);

        startButton = findViewById(R.id.deodev0yt);
        continueButton = findViewById(R.id.ive78wfehyeu);
        statusView = findViewById(R.id.jnlpgopz);
        progressBar = findViewById(R.id.Sm4sch7h4m);
        percentView = findViewById(R.id.hos5vpdwyq13ci);
        // Stays hidden until the second progress stage completes.
        continueButton.setVisibility(View.INVISIBLE);

        // Runs on a worker thread started by the start button, in this order: a fixed pause, a
        // first pass from 0 to 100, a pause, a second and faster pass, then the continue button is
        // shown. Only the posted runnables touch views.
        Runnable fakeLongTask = new Runnable() {
            @Override
            public void run() {

                SystemClock.sleep(1681);

                while(progress < 100) {
                    //Generate random delay between 5 and 469 milliseconds
                    // nextInt(465) returns 0 to 464, so the delay is 5 to 469 ms. It averages 237
                    // ms, making about 23.7 s over 100 steps.
                    final int delay = new Random().nextInt(465) + 5;
                    progress++;
                    SystemClock.sleep(delay);
                    // The runnable reads progress when it runs, not when it is posted, so it can
                    // show a later value than this step's.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                            percentView.setText(String.valueOf(progress) + "%");
                        }
                    });
                }

                // Marks the end of the first stage by setting the bar text to 100% and showing
                // that stage's status.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        percentView.setText("100%");
                        statusView.setText(getString(R.string.Wecacqfbrl2vs8));
                    }
                });

                SystemClock.sleep(1781);
                // Reset here on the worker thread so the second loop counts from 1 again.
                progress = 0;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        statusView.setText(getString(R.string.Xej3tzpm1u));
                    }
                });

                while(progress < 100) {
                    //Generate random delay between 5 and 349 milliseconds
                    // nextInt(345) returns 0 to 344, so the delay is 5 to 349 ms. It averages 177
                    // ms, making about 17.7 s over 100 steps.
                    final int delay = new Random().nextInt(345) + 5;
                    progress++;
                    SystemClock.sleep(delay);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                            percentView.setText(String.valueOf(progress) + "%");
                        }
                    });
                }

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        percentView.setText("100%");
                        // Reset again, on the main thread, once the second stage is done.
                        progress = 0;
                        continueButton.setVisibility(View.VISIBLE);
                        statusView.setText(getString(R.string.Pjcdntdqarbae));
                    }
                });
            }
        };

        // The button is disabled while the task runs, so no second worker thread starts on the
        // same progress field. The continue button enables it again.
        startButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startButton.setEnabled(false);
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                percentView.setVisibility(View.VISIBLE);
                statusView.setText(getString(R.string.Gw9ulbhp));
                statusView.setVisibility(View.VISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                new Thread(fakeLongTask).start();
            }
        });

        // Returns the screen to its starting state and then takes the ad path that ends in
        // PortalInfoActivity.
        continueButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startButton.setEnabled(true);
                progressBar.setVisibility(View.INVISIBLE);
                percentView.setVisibility(View.INVISIBLE);
                statusView.setVisibility(View.INVISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                progress = 0;
                percentView.setText("");

                // Must be set before showInterstitialAd, because proceedAfterAd can run
                // synchronously inside it when no ad is loaded.
                showDetailAfterAd = true;
                showInterstitialAd();

            }
        });

    }

    /****************** Ads personalization ****************/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Opens the consent form. Exceptions while building or loading it are ignored.
            case R.id.Efpzqaykxtyh5dm:
                try {
                    showConsentForm();
                } catch (Exception ignored) {
                }
                return true;

            case R.id.ol1gjucftpo0e:
                // Opens the same privacy URL string in a viewing app. Failures such as having no
                // app to handle it are ignored.
                Uri policyUri= Uri.parse(getString(R.string.wk4mzna));
                try {
                    Intent policyIntent = new Intent(Intent.ACTION_VIEW, policyUri);
                    startActivity(policyIntent);
                } catch (Exception ignored) {

                }
        }
        // Handled and unhandled items both return true, so the superclass handler is never
        // consulted.
        return true;
    }

}
