/*
 * Stand-in for Google's mobile ads SDK (not served here; ad services are not rebuilt).
 * Written from what the app calls; it does its small part on the main looper and serves no ads.
 */
package com.google.ads.mediation.admob;

/** The AdMob adapter: only a key for the network extras of an AdRequest. */
public class AdMobAdapter {
}
