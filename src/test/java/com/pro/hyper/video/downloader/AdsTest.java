/*
 * Checks when the MobFox and AdMob interstitials appear. Each one shows a countdown dialog first;
 * after a fixed delay the dialog closes and exactly one log line under the network's tag marks the
 * interstitial. actionsUntilAd repeats an action and measures how many runs it takes for a new
 * dialog to appear. countDownShowsInterstitial then advances the main looper past the countdown
 * and checks the dismissal and the log line.
 */
package com.pro.hyper.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The ad counters are static and live on from test to test, so each test first plays actions
 * until an ad shows and counts from there.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Returns the 1-based number of the run that added a dialog, e.g. 1 if the first run shows
     * one. If most runs pass with no new dialog, the test fails.
     */
    private static int actionsUntilAd(Runnable action, int most) {
        int before = ShadowDialog.getShownDialogs().size();
        for (int actions = 1; actions <= most; actions++) {
            action.run();
            if (ShadowDialog.getShownDialogs().size() > before) {
                return actions;
            }
        }
        fail("no ad after " + most + " actions");
        return 0;
    }

    private static void countDownShowsInterstitial(Duration countDown, String tag) {
        Dialog countdown = ShadowDialog.getLatestDialog();
        assertTrue(countdown.isShowing());
        // Clearing first means the count below sees only lines written during this countdown.
        ShadowLog.clear();
        shadowOf(Looper.getMainLooper()).idleFor(countDown);
        // The extra idle runs work posted by the timed callback, such as the dismissal.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(countdown.isShowing());
        assertTrue(shadowOf(countdown).hasBeenDismissed());
        assertEquals(1, ShadowLog.getLogsForTag(tag).size());
    }

    @Test
    public void mobFoxInterstitialFollowsCountedActionsAndForcedCalls() {
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // The home button is the first child of the row that holds the bookmark button.
        final View home = ((ViewGroup) activity.findViewById(R.id.favorite).getParent()).getChildAt(0);
        Runnable tapHome = new Runnable() {
            public void run() {
                home.performClick();
            }
        };
        // The static counters may start anywhere, so this call only brings them to a freshly reset
        // point.
        actionsUntilAd(tapHome, 31);
        // The countdown dialog carries this title.
        assertNotNull(Host.shownDialog("Loading Ads"));
        countDownShowsInterstitial(Duration.ofSeconds(3), "MobFox");

        // After an ad the next threshold is drawn in 10..30: that many actions count, the next shows.
        int actions = actionsUntilAd(tapHome, 31);
        assertTrue("ad after " + actions + " actions", actions >= 11);
        countDownShowsInterstitial(Duration.ofSeconds(3), "MobFox");

        // Passing true shows the interstitial whatever the count is.
        new MobFoxManager(activity).loadInterstitial(true);
        countDownShowsInterstitial(Duration.ofSeconds(3), "MobFox");
    }

    @Test
    public void admobInterstitialOnSixteenthCallOrUserCall() {
        Activity activity = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        final AdmobAdsManager ads = new AdmobAdsManager(activity);
        Runnable counted = new Runnable() {
            public void run() {
                ads.loadInterstitial(false);
            }
        };
        // Brings the persistent counter to a reset point before measuring.
        actionsUntilAd(counted, 16);
        // From a reset point, the 16th counted call shows the ad and no earlier call does.
        assertEquals(16, actionsUntilAd(counted, 16));
        countDownShowsInterstitial(Duration.ofSeconds(5), "AdMob");

        ads.loadInterstitial(true);
        countDownShowsInterstitial(Duration.ofSeconds(5), "AdMob");
    }
}
