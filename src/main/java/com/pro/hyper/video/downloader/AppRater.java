/*
 * Counts launches and stores the first launch time in the private "apprater" preferences. Once
 * both thresholds are met, it shows a three-button rating dialog. app_launched runs on each start:
 * it bumps the counter, stamps the first launch only once, commits, then checks the thresholds.
 * showRateDialog can also be called on its own. Rate and No thanks set the dontshowagain flag
 * through the editor they are given, and from then on every app_launched returns before counting.
 */
package com.pro.hyper.video.downloader;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

/**
 * Asks for a rating once the app has been launched LAUNCHES_UNTIL_PROMPT times and
 * DAYS_UNTIL_PROMPT days have passed since the first launch, until the user rates or says no.
 */
public class AppRater {

    private static final String PREFS_NAME = "apprater";
    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 7;

    public static void app_launched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Once the flag is set, the counter stops changing too, so launch_count freezes at its
        // last value.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();

        // A missing key reads as 0, so the first counted launch stores 1.
        long launchCount = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launchCount);

        long firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // 0 means no timestamp has been stored yet. The time is written only on the first counted
        // launch and is never moved afterwards.
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", firstLaunch);
        }
        editor.commit();

        // Both conditions must hold. With the defaults, the 7th launch prompts only if at least 3
        // days (259,200,000 ms) have passed since the first. The 24L keeps the product in long
        // arithmetic. Choosing Later leaves the flag unset, so every later launch prompts again.
        if (launchCount >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
            showRateDialog(context, editor);
        }
    }

    /**
     * Rate and No thanks stop further prompts through the editor when one is given; Later only
     * closes.
     */
    public static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is committed before the store page is opened, so declining
                        // further prompts does not depend on the market: URI opening.
                        dontShowAgain(editor);
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .setNeutralButton("Later", null)
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dontShowAgain(editor);
                    }
                }).show();
    }

    private static void dontShowAgain(SharedPreferences.Editor editor) {
        // With a null editor, Rate still opens the store page but nothing is stored, so prompts
        // continue.
        if (editor != null) {
            editor.putBoolean("dontshowagain", true);
            editor.commit();
        }
    }
}
