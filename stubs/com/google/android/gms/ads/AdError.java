/*
 * Stand-in for Google's mobile ads SDK (not served here; ad services are not rebuilt).
 * Written from what the app calls; it does its small part on the main looper and serves no ads.
 */
package com.google.android.gms.ads;

/**
 * Unlike the SDK's AdError, there is no domain or getDomain() here.
 */
public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
