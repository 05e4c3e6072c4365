/*
 * Drives AppRater through real DownloadActivity launches, each of which counts one launch in the
 * apprater preferences, and through the Rate menu item. The first test follows the prompt through
 * its whole life: too early, shown, postponed, blocked by the day rule, declined, then silent.
 */
package com.pro.hyper.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    private static final String TITLE = "Rate this app";

    /**
     * setup() runs the full activity lifecycle, so each call is one counted launch.
     */
    private static DownloadActivity launch() {
        return Robolectric.buildActivity(DownloadActivity.class).setup().get();
    }

    /** Clicks a button of the showing rating dialog, which then closes. */
    private static void click(int button) {
        AlertDialog dialog = (AlertDialog) Host.shownDialog(TITLE);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /** The app's clock can't be moved here: the stored first launch is moved instead. */
    private static void firstLaunchDaysAgo(Activity activity, int days) {
        activity.getSharedPreferences("apprater", 0).edit()
                .putLong("date_firstlaunch", System.currentTimeMillis() - Duration.ofDays(days).toMillis()).commit();
    }

    @Test
    public void promptComesAfterLaunchesAndDaysUntilNoThanks() {
        DownloadActivity first = launch();
        // Set right after launch 1, because that launch is what stored the real timestamp.
        firstLaunchDaysAgo(first, 3);
        // Launches 2 to 6 stay below the threshold of 7, even though the day condition already
        // holds.
        for (int i = 2; i <= 6; i++) {
            launch();
        }
        assertNull(Host.shownDialog(TITLE));
        // On the seventh launch both conditions hold, so the dialog must be showing for click to
        // find it.
        launch();
        click(AlertDialog.BUTTON_NEUTRAL);

        // Only 2 days back: launch 8 passes the count but fails the day rule.
        firstLaunchDaysAgo(first, 2);
        launch();
        assertNull(Host.shownDialog(TITLE));
        firstLaunchDaysAgo(first, 3);
        launch();
        click(AlertDialog.BUTTON_NEGATIVE);

        // After No thanks, the flag blocks the prompt for good.
        launch();
        assertNull(Host.shownDialog(TITLE));
    }

    @Test
    public void rateMenuOpensDialogAndRateOpensStorePage() {
        Activity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        click(AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The id comes from the context's package name, here the app's own.
        assertEquals("market://details?id=com.pro.hyper.video.downloader", store.getDataString());
    }
}
