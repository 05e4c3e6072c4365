/*
 * Stand-in for the MobFox SDK's interstitial, which no registry here serves. It fetches no ad:
 * load() reports it loaded later on the main looper, and show() only logs that it was shown.
 */
package com.mobfox.sdk.interstitialads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

    private InterstitialAdListener listener;
    private String inventoryHash;

    public InterstitialAd(Context context) {
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setInventoryHash(String inventoryHash) {
        this.inventoryHash = inventoryHash;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialLoaded(InterstitialAd.this);
                }
            }
        });
    }

    public void show() {
        Log.i("MobFox", "interstitial shown: " + inventoryHash);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
