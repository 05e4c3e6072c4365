/*
 * Wraps the MobFox SDK to show a refreshing banner in the hosting activity and to space out
 * full-screen interstitial ads. Callers invoke loadInterstitial on user actions, and a static
 * counter counts calls until a random threshold is reached. Then dialog runs a three-second
 * countdown, and processInterstitial loads an ad that shows itself once loaded. The activity must
 * forward its pause, resume and permission-result callbacks so that the banner and interstitial
 * receive them once they exist.
 */
package com.pro.hyper.video.downloader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;

import com.mobfox.sdk.bannerads.Banner;
import com.mobfox.sdk.bannerads.BannerListener;
import com.mobfox.sdk.interstitialads.InterstitialAd;
import com.mobfox.sdk.interstitialads.InterstitialAdListener;

public class MobFoxManager {
    //Id of MobFox for Interstitial
    private static String MOBFOX_INTERSTITIAL_ID = "YOUR_MOBFOX_INVENTORY_HASH";
    private static String MOBFOX_INTERSTITIAL_ID_TEST = "YOUR_MOBFOX_INTERSTITIAL_TEST_HASH";

    //Id of MobFox for Banner
    private static String MOBFOX_BANNER_ID = "YOUR_MOBFOX_INVENTORY_HASH";
    private static String MOBFOX_BANNER_ID_TEST = "YOUR_MOBFOX_BANNER_TEST_HASH";


    /**
     * Read only in the constructor, so each instance picks test or live hashes at creation time.
     */
    private static Boolean testMode = false;
    /**
     * Static, so calls from every instance add to the same count until the next counter-triggered
     * ad resets it.
     */
    private static int counter = 0;
    /**
     * The first ad comes after 5 counted calls, and each counter-triggered ad then replaces this
     * with a random value from MIN to MAX inclusive.
     */
    private static int ADS_COUNTER_STATE = 5;
    private static int ADS_COUNTER_STATE_MIN = 10;
    private static int ADS_COUNTER_STATE_MAX = 30;
    private Activity mContext;
    private InterstitialAd interstitial;
    private Banner banner;
    private InterstitialAdListener listener;
    private String INTERSTITIAL_ID;
    private String BANNER_ID;


    public MobFoxManager(Activity mContext) {
        this.mContext = mContext;
        INTERSTITIAL_ID = testMode ? MOBFOX_INTERSTITIAL_ID_TEST : MOBFOX_INTERSTITIAL_ID;
        BANNER_ID = testMode ? MOBFOX_BANNER_ID_TEST : MOBFOX_BANNER_ID;
    }

    /**
     * Needs a view with id banner in the activity's current layout, so call it after the content
     * view is set, or findViewById yields null and setListener throws. The empty callbacks mean
     * errors and no-fill are ignored.
     */
    public void setUpBanner() {
        banner = mContext.findViewById(R.id.banner);
        banner.setListener(new BannerListener() {
            public void onBannerError(View banner, Exception e) {
            }

            public void onBannerLoaded(View banner) {
            }

            public void onBannerClosed(View banner) {
            }

            public void onBannerFinished() {
            }

            public void onBannerClicked(View banner) {
            }

            public void onNoFill(View banner) {
            }
        });

        banner.setInventoryHash(BANNER_ID);

        // Optional: Customize your refresh rate (seconds):
        banner.setRefresh(5);

        banner.load();
    }

    /**
     * With threshold 5, five unforced calls raise counter from 0 to 5 and the sixth shows an ad
     * and draws a new threshold. A forced call below the threshold shows an ad but leaves counter
     * unchanged.
     */
    public void loadInterstitial(boolean forceInterstitial) {
        Log.i("Stae of conter ", "" + ADS_COUNTER_STATE);
        if (forceInterstitial || counter >= ADS_COUNTER_STATE) {
            if (counter >= ADS_COUNTER_STATE) {
                counter = 0;
                // Math.random() is in [0,1), and times 21 it truncates to 0..20, so adding 10
                // gives 10..30.
                ADS_COUNTER_STATE = ADS_COUNTER_STATE_MIN + (int) (Math.random() * ((ADS_COUNTER_STATE_MAX - ADS_COUNTER_STATE_MIN) + 1));
                Log.i("Stae of conter ", "" + ADS_COUNTER_STATE);
            }
            dialog();
        } else if (counter < ADS_COUNTER_STATE) counter++;
    }

    public void dialog() {
        final ProgressDialog ringProgressDialog = ProgressDialog.show(mContext, "Loading Ads", "After 3 seconds ...", true);
        ringProgressDialog.setCancelable(false);
        new CountDownTimer(3000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division shows whole seconds, so 2500 ms left displays 2.
            ringProgressDialog.setMessage("After " + millisUntilFinished / 1000 + " seconds ...");
        }

        @Override
        public void onFinish() {
                ringProgressDialog.dismiss();
                processInterstitial();
        }
    }.start();
}

    private void processInterstitial() {

        // A new ad object per call replaces the field, so the lifecycle forwarding below reaches
        // only the latest one.
        interstitial = new InterstitialAd(mContext);
        InterstitialAdListener listener = new InterstitialAdListener() {
            public void onInterstitialClosed(InterstitialAd interstitial) {
            }

            public void onInterstitialFailed(InterstitialAd interstitial, Exception e) {
            }

            public void onInterstitialFinished() {
            }

            public void onInterstitialLoaded(InterstitialAd interstitial) {
               interstitial.show();
            }

            public void onInterstitialClicked(InterstitialAd interstitial) {
            }

            public void onInterstitialShown(InterstitialAd interstitial) {

            }
        };

        interstitial.setListener(listener);

        interstitial.setInventoryHash(INTERSTITIAL_ID);

        interstitial.load();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Null checks are needed because banner exists only after setUpBanner, and interstitial
        // only after the first ad request.
        if (null != banner)
            banner.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (null != interstitial)
            interstitial.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    public void onResume() {
        if (null != banner)
            banner.onResume();

        if (null != interstitial)
            interstitial.onResume();

    }

    public void onPause() {
        if (null != banner)
            banner.onPause();

        if (null != interstitial)
            interstitial.onPause();
    }

}
