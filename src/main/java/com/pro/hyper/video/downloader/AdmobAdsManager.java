/*
 * Shows interstitial ads only every so often. Each `loadInterstitial(false)` call raises a static
 * counter that all instances share. Once the counter reaches the threshold, or when the call
 * passes `true`, a five-second countdown dialog runs first. When the countdown ends, a fresh ad is
 * requested and shown as soon as it loads. Control passes through loadInterstitial, then dialog,
 * then processInterstitial, and finally showInterstitial from the load callback.
 */
package com.pro.hyper.video.downloader;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobAdsManager {

    private Context mContext;
    private static String ADMOB_INTERSTITIAL_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private static int counter = 0;
    /**
     * Threshold for the static counter. Non-user calls only raise the counter until it gets here.
     */
    private static int ADS_COUNTER_STATE = 15;
    private InterstitialAd interstitialAd;

    public AdmobAdsManager(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Worked trace from counter 0: non-user calls 1 to 15 raise the counter to 15 and show
     * nothing. Call 16 takes the else branch, resets the counter to 0 and starts the dialog. A
     * user call (true) always starts the dialog, but it resets the counter only if the threshold
     * was already reached.
     */
    public void loadInterstitial(boolean user) {
        if (!user && counter < ADS_COUNTER_STATE) {
            if (counter < ADS_COUNTER_STATE) {
                counter++;
            }
        } else {
            if (counter >= ADS_COUNTER_STATE) {
                counter = 0;
            }
            dialog();
        }
    }


    public void dialog() {
        // The dialog is indeterminate and cannot be cancelled, so it stays up until the timer's
        // onFinish dismisses it.
        final ProgressDialog ringProgressDialog = ProgressDialog.show(mContext, "Loading Ads", "After 5 seconds ...", true);
        ringProgressDialog.setCancelable(false);
        new CountDownTimer(5000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates the remaining time, so 3999 ms shows as "After 3
                // seconds ...".
                ringProgressDialog.setMessage("After " + millisUntilFinished / 1000 + " seconds ...");
            }

            @Override
            public void onFinish() {
                ringProgressDialog.dismiss();
                processInterstitial();

            }
        }.start();
    }

    public void processInterstitial() {


        // Each call builds a new InterstitialAd and replaces the field, so showInterstitial always
        // acts on the most recent request.
        interstitialAd = new InterstitialAd(mContext);
        interstitialAd.setAdUnitId(ADMOB_INTERSTITIAL_ID);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Show the interstitial as soon as it is loaded
                showInterstitial();
                Log.d("==> Interstitial Ad:", " Loaded successfully");
            }
        });
    }


    public void showInterstitial() {
        // The ad is shown only after it has finished loading; otherwise the call does nothing.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
