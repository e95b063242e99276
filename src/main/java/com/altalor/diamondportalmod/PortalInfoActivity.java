/*
 * Shows one portal entry passed in through intent extras, as an image picked by name and three
 * text fields, and surrounds the screen with AdMob banner and interstitial ads. onCreate reads the
 * stored ad-consent choice into personalizedAds, may show a one-time rating dialog, fills the
 * views and wires two buttons. onResume starts an interstitial load, and only that load's
 * callback, on success or failure, requests the banner. Leaving the screen, through the continue
 * button or finish(), passes through the interstitial when one is loaded. openMainOnClose tells
 * leaveScreen, run after the ad closes or fails, whether to open MainActivity or close this
 * activity. The options menu opens a consent form whose result is saved to the same preferences.
 */
package com.altalor.diamondportalmod;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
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

public class PortalInfoActivity extends AppCompatActivity {
    /**
     * These five fields are filled from intent extras in onCreate; any of them is null if the
     * sender left that extra out.
     */
    String assetName;
    String title;
    String subtitle;
    String detail;
    String outputFileName;
    private Button launchAppButton;
    private Button continueButton;
    private TextView titleView;
    private TextView subtitleView;
    private TextView detailView;
    private boolean personalizedAds;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    public static final String consentPrefsFile = "Puqxh26";
    public static final String ratingPrefsFile = "q7qonczea";
    /**
     * The flag under this key is true when the user chose non-personalized ads, so a missing entry
     * (false) means personalized ads.
     */
    private static final String consentPrefKey = "Nbctvvsb";
    /**
     * Set to true once the rating prompt has been attempted, whether or not the dialog actually
     * appeared.
     */
    private static final String ratingShownKey = "f6gopxs6pmn3";

    private ConsentForm consentForm;

    /**
     * Set to true only by the continue button and reset to false by finish(); leaveScreen reads it
     * to choose between opening MainActivity and closing.
     */
    private boolean openMainOnClose;

    @Override
    public void onResume() {
        super.onResume();

        // A held but unused ad is kept rather than reloaded. After an ad shows, its callback
        // clears the field, so the next resume loads a new one.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    @Override
    public void finish() {
        // The flag is cleared first so that leaveScreen, called when the ad is dismissed, comes
        // back here instead of opening MainActivity. By then onAdShowedFullScreenContent has set
        // interstitialAd to null, so the second pass reaches super.finish().
        openMainOnClose = false;
        bannerAd.setVisibility(View.GONE);

        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nwrl4rlc5jd8pnyy3);

        SharedPreferences consentPreferences = getSharedPreferences(consentPrefsFile, MODE_PRIVATE);
        // Read only here, so a choice saved later through the menu's consent form does not change
        // personalizedAds for this instance.
        boolean storedNonPersonalized =  consentPreferences.getBoolean(consentPrefKey, false);

        if (storedNonPersonalized) {
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }

        bannerAd = findViewById(R.id.bannerAdView);

        // Both values are in seconds: milliseconds are divided by 1000, and the resource string is
        // parsed as a long, which throws NumberFormatException if it is not numeric.
        long currentUNIXTime = System.currentTimeMillis() / 1000L;
        long ratePromptUNIXTime = Long.parseLong(getString(R.string.dljsywadokjy));

        if (currentUNIXTime > ratePromptUNIXTime) {
            SharedPreferences ratingPreferences = getSharedPreferences(ratingPrefsFile, MODE_PRIVATE);
            boolean ratingShown = ratingPreferences.getBoolean(ratingShownKey, false);

            if (!ratingShown) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PortalInfoActivity.this);

                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

                    final View linearLayout = inflater.inflate(R.layout.l6md0wmc8, null);

                    final RatingBar ratingBar = linearLayout.findViewById(R.id.hzlxbho1s);

                    builder.setTitle(getString(R.string.oajjvthkac11yew));
                    builder.setMessage(getString(R.string.unlpzydttd10oxbp));

                    builder.setPositiveButton(getString(R.string.Mc45stydu4phckx4k), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Ratings of 4 stars or more open the store listing, while lower
                            // ratings only show a toast. The dialog is not cancelable, so this
                            // button is its only exit.
                            if (ratingBar.getRating() >= 4) {
                                try {
                                    // The market: scheme needs an app that handles it; if there is
                                    // none, the ActivityNotFoundException falls back to the web
                                    // listing.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                                }
                            } else {
                                Toast.makeText(PortalInfoActivity.this, getString(R.string.btfrhwnxin9b), Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                    builder.setCancelable(false);
                    builder.setView(linearLayout);
                    builder.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Marked as shown even when the dialog threw, so a failed prompt is not retried.
                // commit() writes synchronously.
                ratingPreferences.edit().putBoolean(ratingShownKey, true).commit();
            }
        }

        assetName = getIntent().getStringExtra("Iamoc4fgr");
        title = getIntent().getStringExtra("kkonokqofbbfqre");
        subtitle = getIntent().getStringExtra("Rxncju3hdj9");
        detail = getIntent().getStringExtra("rukatd9sxrzil");
        outputFileName = getIntent().getStringExtra("k6g4lkuxhmstzn");

        ImageView displayImageView = findViewById(R.id.Yt7vg9j0itsfjhrys);
        // For example, an asset name of "7" resolves the drawable "eaii3wthj64esidn7a". If the
        // extra is missing, string concatenation inserts "null" instead.
        String imageName = "eaii3wthj64esidn" + assetName + "a";
        // getIdentifier returns 0 when no drawable has that name.
        int imageID = getResources().getIdentifier(imageName, "drawable", getPackageName());
        displayImageView.setImageResource(imageID);

        titleView = findViewById(R.id.netdlfuspna);
        subtitleView = findViewById(R.id.Eakj4qr);
        detailView = findViewById(R.id.jboctngfm);

        titleView.setText(title);
        subtitleView.setText(subtitle);
        detailView.setText(detail);

        launchAppButton = findViewById(R.id.Ril8lrlwd81p);
        continueButton = findViewById(R.id.a2fzmmton);

        launchAppButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The launch intent for the package named by a string resource; it is null when
                // that package is not installed or has no launcher activity.
                Intent intent = getPackageManager().getLaunchIntentForPackage(getString(R.string.cc49vgszjlmn));
                if (intent != null) {
                    // NEW_TASK opens the other app in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PortalInfoActivity.this);
                    builder
                            .setTitle(getString(R.string.Ll66pupdalup))
                            .setMessage(getString(R.string.Mkaurzdu))
                            .setPositiveButton(getString(R.string.p6nluuwo96fgk), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Set before the ad is shown so that leaveScreen opens MainActivity, whether it is
                // reached after dismissal or directly because no ad is loaded.
                openMainOnClose = true;
                showInterstitialAd();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.itlf9cvmkjb4, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, including unknown ones, returns true, so the superclass handler is never
        // consulted.
        switch (item.getItemId()) {
            case R.id.Efpzqaykxtyh5dm:
                try {
                    showConsentForm();
                } catch (Exception e) {
                    // Do nothing
                }
                return true;
            case R.id.ol1gjucftpo0e:
                // The same string resource is used here as the policy link and below as the
                // consent form's URL.
                Uri policyUri = Uri.parse(getString(R.string.wk4mzna));

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, policyUri));
                } catch (Exception e) {
                    // Do nothing
                }
                return true;
            default:
                return true;
        }
    }

    private void showConsentForm() {
        URL url = null;

        try {
            // If the string is not a valid URL, url stays null and is passed to the builder as it
            // is.
            url = new URL(getString(R.string.wk4mzna));
        } catch (MalformedURLException e) {
            // Do nothing
        }

        consentForm = new ConsentForm.Builder(this, url)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The form is shown only after it finishes loading; consentForm is
                        // assigned before load() runs, so this callback can reach it.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        //  Do nothing
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any status other than PERSONALIZED, as well as any form error below, is
                        // saved as non-personalized.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            saveAdsConsent(true);
                        } else {
                            saveAdsConsent(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        saveAdsConsent(false);
                    }
                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();

        consentForm.load();
    }

    private void saveAdsConsent(boolean personalized) {
        SharedPreferences consentPreferences = getSharedPreferences(consentPrefsFile, MODE_PRIVATE);
        // Stored inverted, so true means non-personalized, matching the read in onCreate.
        consentPreferences.edit().putBoolean(consentPrefKey, !personalized).commit();
    }

    private void loadBannerAd() {
        AdRequest adRequest;

        // Passing npa=1 in the AdMob adapter extras requests non-personalized ads;
        // loadInterstitialAd builds its request the same way.
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }

        bannerAd.loadAd(adRequest);

        // The banner is made visible only once an ad loads; a failed load leaves its visibility
        // unchanged.
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // No ad to show
            }
        });
    }

    private void loadInterstitialAd() {
        AdRequest interstitialAdRequest;

        if (personalizedAds) {
            interstitialAdRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            interstitialAdRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }

        // The ad unit ID comes from a string resource. The banner is requested only from this
        // callback, after the interstitial load either succeeds or fails.
        InterstitialAd.load(this, getString(R.string.Olm5cqefh), interstitialAdRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitialAd = ad;

                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void  onAdDismissedFullScreenContent() {
                        leaveScreen();
                    }

                    @Override
                    public void  onAdFailedToShowFullScreenContent(AdError adError) {
                        // Dropped so that finish() from leaveScreen does not show it again.
                        interstitialAd = null;
                        leaveScreen();
                    }

                    @Override
                    public void  onAdShowedFullScreenContent() {
                        // Cleared as soon as the ad is on screen, so it is never shown twice and
                        // onResume loads a fresh one.
                        interstitialAd = null;
                    }
                });

                loadBannerAd();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                interstitialAd = null;

                loadBannerAd();
            }
        });
    }

    private void showInterstitialAd() {
        // The banner is hidden while the full-screen ad covers the screen.
        bannerAd.setVisibility(View.GONE);

        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            // With no ad loaded, the screen is left at once.
            leaveScreen();
        }
    }

    private void leaveScreen() {
        // When continuing, MainActivity is started but this activity is not finished, so it stays
        // on the back stack.
        if (openMainOnClose) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            finish();
        }
    }
}
