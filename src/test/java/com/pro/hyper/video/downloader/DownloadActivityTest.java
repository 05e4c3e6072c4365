/*
 * Exercises DownloadActivity's browser screen against Robolectric's shadow WebView. The tests
 * cover start-up wiring, the offline notice, the address box, link filtering, the fallback from a
 * load error to a search, the navigation row, the progress bar, the download button's visibility
 * and the bookmark button. launch builds and fully starts the activity, drains the main looper and
 * caches the views every test reads. homeHtml reads the HTML last loaded with loadDataWithBaseURL,
 * which is where both the home grid and the offline notice go.
 */
package com.pro.hyper.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    private DownloadActivity activity;
    private WebView webView;
    private ShadowWebView shadowWebView;
    private EditText searchBox;

    private void launch() {
        activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // Drains work posted during start-up, such as the first page load, before any assertion
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
        webView = activity.findViewById(R.id.download_view);
        shadowWebView = shadowOf(webView);
        searchBox = activity.findViewById(R.id.searchEditText);
    }

    /**
     * Only isForMainFrame varies between calls; every other field is fixed.
     */
    private static WebResourceRequest request(final boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://funny cats/"); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    private String homeHtml() {
        return shadowWebView.getLastLoadDataWithBaseURL().data;
    }

    /**
     * Counts matches by splitting; the limit of -1 keeps trailing empty pieces, so a match at the
     * very end still counts. For example "a<tr>b<tr>" splits into three pieces, giving 2.
     */
    private static int count(String text, String part) {
        return text.split(part, -1).length - 1;
    }

    @Test
    public void startSetsUpToolbarPermissionBannerRaterAndHomeGrid() {
        launch();
        assertEquals("Video Downloader", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals("Video Downloader", activity.getSupportActionBar().getTitle());
        // The first permission in the last request must be storage write access.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Start-up adds exactly one child view to the banner container.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.banner)).getChildCount());
        // A count of 1 shows AppRater.app_launched ran once during start-up.
        assertEquals(1, activity.getSharedPreferences("apprater", 0).getLong("launch_count", 0));

        String html = homeHtml();
        // 9 links in 3 rows matches ELEMENT_PER_ROW of 3 per row; vimeo is among them and
        // soundcloud is not.
        assertEquals(9, count(html, "<a href="));
        assertEquals(3, count(html, "<tr>"));
        assertTrue(html.contains("https://vimeo.com"));
        assertFalse(html.contains("https://soundcloud.com"));
    }

    @Test
    public void startOfflineShowsNotice() {
        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what isNetworkAvailable treats as offline.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        launch();
        assertEquals("<h2>Check your connexion</h2>", homeHtml());
    }

    @Test
    public void addressBoxLoadsOnEnterAndRefreshWithScheme() {
        launch();
        searchBox.setText("example.com/videos");
        searchBox.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("http://example.com/videos", shadowWebView.getLastLoadedUrl());

        searchBox.setText("https://vimeo.com/42");
        // Refresh loads the box text unchanged when it already has a scheme.
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        assertEquals("https://vimeo.com/42", shadowWebView.getLastLoadedUrl());
    }

    @Test
    public void followedLinkIsMirroredAndLoadedAndForbiddenOneIsRefused() {
        launch();
        WebViewClient client = shadowWebView.getWebViewClient();
        // false lets the WebView proceed; the activity also copies the URL into the box and loads
        // it.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://vimeo.com/42"));
        assertEquals("https://vimeo.com/42", searchBox.getText().toString());
        assertEquals("https://vimeo.com/42", shadowWebView.getLastLoadedUrl());

        // No history: the home grid is loaded instead.
        Object home = shadowWebView.getLastLoadDataWithBaseURL();
        // true means the activity handled the forbidden link itself. The loaded URL stays at the
        // last allowed page.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.youtube.com/watch?v=1"));
        assertNotSame(home, shadowWebView.getLastLoadDataWithBaseURL());
        assertEquals("Sorry! Forbidden Website", Host.snackbarText(activity));
        assertEquals("https://vimeo.com/42", shadowWebView.getLastLoadedUrl());

        // With history: the WebView goes back.
        shadowWebView.pushEntryToHistory("https://vimeo.com/1");
        shadowWebView.pushEntryToHistory("https://vimeo.com/2");
        // With two history entries, a forbidden link makes the WebView go back one step, to
        // vimeo.com/1.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://soundcloud.com/x"));
        assertEquals(1, shadowWebView.getGoBackInvocations());
        assertEquals("https://vimeo.com/1", webView.getUrl());
    }

    @Test
    public void loadErrorSearchesGoogleOnlyForTextWithoutScheme() {
        launch();
        WebViewClient client = shadowWebView.getWebViewClient();
        searchBox.setText("http://no.such.host");
        // With a scheme in the box, the legacy error callback triggers no new load, so the failing
        // address is not searched.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "lookup", "http://no.such.host/");
        assertEquals(null, shadowWebView.getLastLoadedUrl());

        searchBox.setText("funny cats");
        WebResourceError lookup = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "lookup"; }
        };
        // A failing image or ad leaves the page alone; only the page itself falls back.
        client.onReceivedError(webView, request(false), lookup);
        assertEquals(null, shadowWebView.getLastLoadedUrl());
        client.onReceivedError(webView, request(true), lookup);
        // The box text is URL-encoded into the query: the space becomes %20.
        assertEquals("https://www.google.com/search?q=funny%20cats", shadowWebView.getLastLoadedUrl());
    }

    @Test
    public void navigationButtonsAndBackKeyWalkHistoryAndHome() {
        launch();
        ViewGroup buttons = (ViewGroup) activity.findViewById(R.id.favorite).getParent();
        shadowWebView.pushEntryToHistory("https://vimeo.com/1");
        shadowWebView.pushEntryToHistory("https://vimeo.com/2");

        // These clicks show that children 0, 1 and 2 of the button row are home, back and forward.
        buttons.getChildAt(1).performClick();
        assertEquals("https://vimeo.com/1", webView.getUrl());
        buttons.getChildAt(2).performClick();
        assertEquals("https://vimeo.com/2", webView.getUrl());
        Object page = shadowWebView.getLastLoadDataWithBaseURL();
        buttons.getChildAt(0).performClick();
        assertNotSame(page, shadowWebView.getLastLoadDataWithBaseURL());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back first walks the history. With none left, it loads the home grid and is still
        // consumed, so the activity stays open.
        assertTrue(activity.dispatchKeyEvent(back));
        assertEquals("https://vimeo.com/1", webView.getUrl());
        page = shadowWebView.getLastLoadDataWithBaseURL();
        assertTrue(activity.dispatchKeyEvent(back));
        assertNotSame(page, shadowWebView.getLastLoadDataWithBaseURL());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void progressBarFollowsPageProgress() {
        launch();
        ProgressBar progress = activity.findViewById(R.id.progressBar);
        // The progress bar takes the page's progress value directly, with a maximum of 100.
        shadowWebView.getWebChromeClient().onProgressChanged(webView, 42);
        assertEquals(42, progress.getProgress());
        shadowWebView.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(100, progress.getProgress());
        assertEquals(100, progress.getMax());
    }

    @Test
    public void downloadButtonShowsOnlyOnSupportedSites() {
        launch();
        View fab = activity.findViewById(R.id.fab);
        WebViewClient client = shadowWebView.getWebViewClient();
        // Dailymotion counts as supported and shows the button. Another host hides it with
        // INVISIBLE rather than GONE, so it keeps its place in the layout.
        client.shouldOverrideUrlLoading(webView, "https://www.dailymotion.com/video/x1");
        assertEquals(View.VISIBLE, fab.getVisibility());
        client.shouldOverrideUrlLoading(webView, "https://example.com/");
        assertEquals(View.INVISIBLE, fab.getVisibility());
    }

    @Test
    public void bookmarkButtonStoresPageWithUrlAndTitle() {
        launch();
        View favorite = activity.findViewById(R.id.favorite);
        // Nothing loaded: no URL and no title, so nothing is stored.
        favorite.performClick();
        assertEquals(0, new BookmarkService(activity).getBookmarks().size());
        assertEquals("This url was added to Bookmark!", Host.snackbarText(activity));

        // A history entry gives the WebView a current URL. The WebView's title, whatever the
        // shadow reports, is stored as the site name.
        shadowWebView.pushEntryToHistory("https://vimeo.com/42");
        favorite.performClick();
        Bookmark bookmark = new BookmarkService(activity).getBookmarks().get(0);
        assertEquals("https://vimeo.com/42", bookmark.getUrl());
        assertEquals(webView.getTitle(), bookmark.getSiteName());
    }
}
