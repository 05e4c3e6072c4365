package com.pro.hyper.video.downloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/**
 * What the tests read off the screen.
 */
class Host {

    static String snackbarText(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The newest showing dialog whose title holds the given text, or null. */
    static Dialog shownDialog(String title) {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            CharSequence shownTitle;
            if (dialog instanceof android.app.AlertDialog) {
                shownTitle = shadowOf((android.app.AlertDialog) dialog).getTitle();
            } else {
                TextView titleView = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
                shownTitle = titleView == null ? null : titleView.getText();
            }
            if (dialog.isShowing() && shownTitle != null && shownTitle.toString().contains(title)) {
                return dialog;
            }
        }
        return null;
    }
}
