/*
 * Stand-in for Google's mobile ads SDK (not served here; ad services are not rebuilt).
 * Written from what the app calls; it does its small part on the main looper and serves no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner's place in a layout. Every request loads: onAdLoaded() is posted to the main looper. */
public class AdView extends FrameLayout {
    private AdListener adListener;
    private AdRequest adRequest;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** The result reaches the listener that is set when it runs, since the app sets it after this call. */
    public void loadAd(AdRequest adRequest) {
        // Nothing checks that an ad size and ad unit id were set, which the SDK requires before
        // loadAd, and no ad is drawn.
        this.adRequest = adRequest;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    /** For tests: the last request given to loadAd, or null. */
    public AdRequest getAdRequest() {
        return adRequest;
    }
}
