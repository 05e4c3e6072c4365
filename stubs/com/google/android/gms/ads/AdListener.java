/*
 * Stand-in for Google Mobile Ads' AdListener: only the callback the InterstitialAd stand-in makes.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
