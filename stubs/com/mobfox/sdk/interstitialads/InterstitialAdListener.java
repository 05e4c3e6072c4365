/*
 * Stand-in for the MobFox SDK's interstitial listener: only the call the InterstitialAd stand-in
 * makes.
 */
package com.mobfox.sdk.interstitialads;

public interface InterstitialAdListener {

    void onInterstitialLoaded(InterstitialAd interstitial);
}
