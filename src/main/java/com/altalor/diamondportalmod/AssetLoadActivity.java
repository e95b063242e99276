/*
 * Shows one asset's image and texts, taken from intent extras, and copies the matching asset file
 * into app-private storage when the start button is pressed, while a worker thread animates two
 * timed 0–100% progress runs. The done button sets launchNextOnClose and shows a loaded
 * interstitial. Its dismissal or failure, or having no ad at all, reaches launchNext, which
 * forwards the same five extras to LoadingActivity. finish() is overridden so leaving also shows a
 * pending interstitial first, with launchNextOnClose cleared so that the dismissal ends the
 * activity instead. Ad requests follow the non-personalized flag read from shared preferences in
 * onCreate, and the options menu can reopen the consent form.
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

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class AssetLoadActivity extends AppCompatActivity {

    /**
     * The same preferences file name and key that ConsentActivity writes, so both activities share
     * one stored choice.
     */
    public static final String PREFS_NAME = "Puqxh26";
    /**
     * The stored value is true when the user chose non-personalized ads.
     */
    private static final String NON_PERSONALIZED_KEY = "Nbctvvsb";
    /**
     * Holds a loaded interstitial that has not been shown yet. It is null before loading finishes,
     * after the ad is shown and when loading fails; finish() and showInterstitial branch on it.
     */
    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    private TextView titleText;
    private TextView subtitleText;
    private TextView detailText;
    /**
     * These five values are read from the incoming intent in onCreate and passed on unchanged to
     * LoadingActivity under the same keys.
     */
    String subtitle;
    String title;
    String detail;
    String assetName;
    String outputFileName;
    private Button startButton;
    private Button doneButton;
    private TextView statusText;
    private ConsentForm consentForm;
    private boolean personalizedAds;
    private ProgressBar progressBar;
    private TextView percentText;
    /**
     * Written by the worker thread's loops and read by the runnables it posts to the UI thread; it
     * is set back to 0 between the two runs, after the second run and by the done button.
     */
    private int progress = 0;
    /**
     * Created while the activity is constructed on the main thread, so the runnables posted to it
     * can update views.
     */
    private Handler handler = new Handler();
    /**
     * True only from the done button until finish() clears it; it decides whether launchNext opens
     * LoadingActivity or finishes.
     */
    private boolean launchNextOnClose;


    /**
     * Reopens the consent form from the menu. A malformed URL leaves privacyUrl null for the
     * builder. Closing the form stores the choice, and errors are ignored.
     */
    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.wk4mzna));
        } catch (MalformedURLException e) {
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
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
                        // Any status other than PERSONALIZED, UNKNOWN included, is stored as
                        // non-personalized.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            savePersonalizedChoice(true);
                        } else {
                            savePersonalizedChoice(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }
                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();
        // Loading is asynchronous; the form appears only from onConsentFormLoaded.
        consentForm.load();
    }

    /**
     * Stores true for non-personalized, the same encoding ConsentActivity writes.
     * personalizedAds is only re-read in onCreate, so a new choice applies the next time this
     * activity is created.
     */
    private void savePersonalizedChoice(boolean personalized) {
        final SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        settings.edit().putBoolean(NON_PERSONALIZED_KEY, !personalized).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.itlf9cvmkjb4, menu);
        return true;
    }

    /**
     * With personalizedAds false, the request adds the AdMob extra npa=1.
     */
    private void loadBannerAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest
                    .Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        });
    }

    /**
     * Both load outcomes call loadBannerAd, so the banner is requested only once the interstitial
     * attempt has returned.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest
                    .Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        InterstitialAd.load(AssetLoadActivity.this, getString(R.string.Obhzew2ntj7xusqv), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Depending on launchNextOnClose, this either opens LoadingActivity or
                        // reaches finish(), which by then sees interstitialAd as null.
                        launchNext();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared once on screen so that a later finish() or showInterstitial does
                        // not show it again; onResume then loads a new one.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Cleared so that a finish() from launchNext does not show it again.
                        interstitialAd = null;
                        launchNext();
                    }
                });
                // Load the banner ad
                loadBannerAd();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
                // Load the banner ad
                loadBannerAd();
            }
        });
    }

    /**
     * Hides the banner first. Without a loaded ad it proceeds at once, so the done button always
     * leads to launchNext.
     */
    private void showInterstitial() {
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(AssetLoadActivity.this);
        } else {
            launchNext();
        }
    }

    /**
     * LoadingActivity is started without finishing this activity, so it stays underneath;
     * otherwise the overridden finish() runs.
     */
    private void launchNext() {
        if (launchNextOnClose) {
            Intent intent = new Intent(this, LoadingActivity.class);
            intent.putExtra("Iamoc4fgr", assetName);
            intent.putExtra("kkonokqofbbfqre", title);
            intent.putExtra("Rxncju3hdj9", subtitle);
            intent.putExtra("rukatd9sxrzil", detail);
            intent.putExtra("k6g4lkuxhmstzn", outputFileName);
            startActivity(intent);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        launchNextOnClose = false;
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(AssetLoadActivity.this);
        } else {
            super.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when no ad is held, so returning after an ad was shown fetches a fresh one
        // without replacing an unused ad.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jh6ga4p);
        final SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // A missing key reads as false, which gives personalizedAds = true and a plain request.
        if (settings.getBoolean(NON_PERSONALIZED_KEY, false)) {
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }
        // Selecționează ad view din layout
        bannerAd = findViewById(R.id.bannerAdView);
        //Primește valorile trimise
        assetName = getIntent().getStringExtra("Iamoc4fgr");
        title = getIntent().getStringExtra("kkonokqofbbfqre");
        subtitle = getIntent().getStringExtra("Rxncju3hdj9");
        detail = getIntent().getStringExtra("rukatd9sxrzil");
        outputFileName = getIntent().getStringExtra("k6g4lkuxhmstzn");
        //Setează imaginea
        ImageView image = findViewById(R.id.Yt7vg9j0itsfjhrys);
        // The drawable name is a fixed prefix, the asset name and "a"; getIdentifier returns 0
        // when no drawable has that name.
        String resourceString = "eaii3wthj64esidn" + assetName + "a";
        int id = getResources().getIdentifier(resourceString, "drawable", getPackageName());
        image.setImageResource(id);
        //Setează textul
        titleText = findViewById(R.id.netdlfuspna);
        subtitleText = findViewById(R.id.Eakj4qr);
        detailText = findViewById(R.id.jboctngfm);
        titleText.setText(title);
        subtitleText.setText(subtitle);
        detailText.setText(detail);
        //Selectează butoanele
        startButton = findViewById(R.id.kb6nwwutv);
        doneButton = findViewById(R.id.ive78wfehyeu);
        statusText = findViewById(R.id.jnlpgopz);
        progressBar = findViewById(R.id.Sm4sch7h4m);
        percentText = findViewById(R.id.hos5vpdwyq13ci);
        doneButton.setVisibility(View.INVISIBLE);
        //Fa progress bar
        Runnable fakeLongTask = new Runnable() {
            @Override
            public void run() {
                //Fa o pauza
                SystemClock.sleep(1726);
                // Each pass adds exactly 1, so the loop posts 100 updates, from 1 to 100.
                while (progress < 100) {
                    //Fa numerele aleatorii
                    // Each step sleeps 5–429 ms. Over 100 steps that averages about 217 ms × 100 ≈
                    // 21.7 s.
                    int sleep = new Random().nextInt(425) + 5;
                    progress = progress + 1;
                    // simulate some work being done
                    SystemClock.sleep(sleep);
                    // The posted runnable reads progress when it executes on the UI thread, not
                    // when it is posted.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                            percentText.setText(String.valueOf(progress) + "%");
                        }
                    });
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        percentText.setText("100%");
                        statusText.setText(getString(R.string.ibjzh1dde9iz));
                    }
                });
                //Fa o pauza
                SystemClock.sleep(1826);
                progress = 0;
                // Change status text
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        statusText.setText(getString(R.string.fyfghhk));
                    }
                });
                while (progress < 100) {
                    // The second run pauses 5–369 ms per step, about 187 ms × 100 ≈ 18.7 s on
                    // average.
                    int sleep = new Random().nextInt(365) + 5;
                    progress = progress + 1;
                    // simulate some work being done
                    SystemClock.sleep(sleep);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                            percentText.setText(String.valueOf(progress) + "%");
                        }
                    });
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        percentText.setText("100%");
                        // The worker's second loop has already ended here, so this reset can't
                        // stop it early.
                        progress = 0;
                        doneButton.setVisibility(View.VISIBLE);
                        statusText.setText(getString(R.string.m5crxcf78yar7lhtt));
                    }
                });
            }
        };
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling start keeps a second worker thread from starting while one runs; only
                // the done button re-enables it.
                startButton.setEnabled(false);
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                percentText.setVisibility(View.VISIBLE);
                statusText.setText(getString(R.string.Dkhru50fwm6g1fzlc));
                statusText.setVisibility(View.VISIBLE);
                doneButton.setVisibility(View.INVISIBLE);
                // The thread starts before the copy, which then runs synchronously in this click
                // handler on the UI thread.
                new Thread(fakeLongTask).start();
                // Move the asset to the internal storage
                try (InputStream is = getAssets().open(assetName + getString(R.string.Qizdoybmru9fmwu));
                     FileOutputStream fos = openFileOutput(outputFileName, MODE_PRIVATE)) {

                    byte[] data = new byte[1024];
                    int read;
                    // read returns -1 at the end of the stream; with this 1024-byte buffer it
                    // returns a positive count until then.
                    while ((read = is.read(data)) > 0) {
                        fos.write(data, 0, read);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        //Reclama
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Reporneste interfața cu butonul de start
                startButton.setEnabled(true);
                progressBar.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                doneButton.setVisibility(View.INVISIBLE);
                progress = 0;
                percentText.setText("");
                // Set before showInterstitial so that every outcome there leads to LoadingActivity
                // rather than finishing.
                launchNextOnClose = true;
                showInterstitial();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true. Exceptions from building the form or from a missing viewer for
        // the URL are swallowed, so a menu tap never crashes the activity.
        switch (item.getItemId()) {
            case R.id.Efpzqaykxtyh5dm:
                try {
                    showConsentForm();
                } catch (Exception e) {
                }
                return true;
            case R.id.ol1gjucftpo0e:
                Uri privacyUri = Uri.parse(getString(R.string.wk4mzna));
                try {
                    Intent privacyOptions = new Intent(Intent.ACTION_VIEW, privacyUri);
                    startActivity(privacyOptions);
                } catch (Exception e) {
                }
                return true;
            default:
                return true;
        }
    }
}
