/*
 * Covers the bookmark screen and its store. The tests check listing from the download screen's
 * menu, an unreadable store, deleting a row (which restarts the screen), and how the store treats
 * leftover data and duplicate URLs. Every test writes through BookmarkService or the "Bookmark"
 * preferences on the application context, so the activities read the same data.
 */
package com.pro.hyper.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * populateItems makes the ListView create its rows, so getChildAt works without a layout pass.
     */
    private static ListView list(Activity activity) {
        ListView list = activity.findViewById(R.id.bookmarkList);
        shadowOf(list).populateItems();
        return list;
    }

    /**
     * Reads the visible name of one row from its label view.
     */
    private static String label(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.label)).getText().toString();
    }

    private void addTwoBookmarks() {
        BookmarkService bookmarkService = new BookmarkService(context);
        bookmarkService.addToBookmark("https://vimeo.com/1", "Vimeo one");
        bookmarkService.addToBookmark("https://vimeo.com/2", "Vimeo two");
    }

    @Test
    public void bookmarksScreenListsEveryBookmarkByName() {
        addTwoBookmarks();
        DownloadActivity downloadActivity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        shadowOf(downloadActivity).clickMenuItem(R.id.action_bookmarks);
        Intent started = shadowOf(downloadActivity).getNextStartedActivity();
        assertEquals(BookmarkActivity.class.getName(), started.getComponent().getClassName());

        ListView list = list(Robolectric.buildActivity(BookmarkActivity.class, started).setup().get());
        assertEquals(2, list.getChildCount());
        assertEquals("Vimeo one", label(list, 0));
        assertEquals("Vimeo two", label(list, 1));
    }

    @Test
    public void unreadableStoreShowsEmptyList() {
        new BookmarkService(context);
        // The malformed JSON array leaves getBookmarks unable to parse the store, so the screen
        // must show no rows.
        context.getSharedPreferences("Bookmark", 0).edit().putString(BookmarkService.BOOKMARKS, "[{broken").commit();
        assertEquals(0, list(Robolectric.buildActivity(BookmarkActivity.class).setup().get()).getChildCount());
    }

    @Test
    public void deleteRemovesRowAndRestartsScreen() {
        addTwoBookmarks();
        Activity activity = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        // Deleting the first row finishes this activity and starts a fresh one. The restart is
        // checked below through its row count and the deleteBookmark snackbar.
        list(activity).getChildAt(0).findViewById(R.id.deletemark).performClick();
        assertTrue(activity.isFinishing());

        Intent restart = shadowOf(activity).getNextStartedActivity();
        Activity restarted = Robolectric.buildActivity(BookmarkActivity.class, restart).setup().get();
        ListView list = list(restarted);
        assertEquals(1, list.getChildCount());
        assertEquals("Vimeo two", label(list, 0));
        assertEquals("The bookmark was deleted!", Host.snackbarText(restarted));
    }

    @Test
    public void storeIsClearedOnceAndKeepsDuplicatesUntilDeleted() {
        // This entry exists before any service runs. The counts below show it does not survive:
        // three adds give three bookmarks, not four.
        context.getSharedPreferences("Bookmark", 0).edit().putString(BookmarkService.BOOKMARKS, "[{}]").commit();
        new BookmarkService(context).addToBookmark("https://vimeo.com/1", "Vimeo");
        BookmarkService second = new BookmarkService(context);
        // The same URL is stored as a second entry rather than replacing the first.
        second.addToBookmark("https://vimeo.com/1", "Vimeo again");
        second.addToBookmark("https://vimeo.com/2", "Other");
        assertEquals(3, second.getBookmarks().size());

        // Deleting by URL removes both entries with that URL, leaving only the other one.
        second.deleteUrlFromBookMark("https://vimeo.com/1");
        assertEquals(1, second.getBookmarks().size());
        assertEquals("https://vimeo.com/2", second.getBookmarks().get(0).getUrl());
    }
}
