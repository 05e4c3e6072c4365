/*
 * End-to-end download tests. For the whole class, a small HTTP site on loopback serves pages with
 * and without a video, and the replacement download API runs on api.port. AsyncTasks run inline,
 * so each click finishes its API round trip once the main looper is idled, and
 * ShadowDownloadManager records the enqueued requests. Each test that expects a download grants
 * storage permission itself.
 */
package com.pro.hyper.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import downloadapi.DownloadApiServer;

/**
 * The host's part: a web site on loopback and the replacement download API on the port that the
 * build points the app at (download.api.url).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private static HttpServer site;
    private static HttpServer api;
    private static String siteUrl;

    @BeforeClass
    public static void startServers() throws Exception {
        // Port 0 lets the system pick a free port, which is read back after start.
        site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        site.createContext("/", exchange -> {
            String target = exchange.getRequestURI().toString();
            // Only these two targets serve the video page, and its source is a relative path. The
            // expected download is siteUrl + /media/cat.mp4, so the API resolves it against the
            // page URL. Any other path gets the no-video page.
            byte[] page = (target.equals("/cat.html") || target.equals("/watch?v=cat&list=pets")
                    ? "<html><title>Cat video</title><video controls><source src=\"/media/cat.mp4\"></video></html>"
                    : "<html><title>Nothing</title><p>No video here</p></html>").getBytes(StandardCharsets.UTF_8);
            // The length sent must be the byte count, not the character count, hence getBytes
            // first.
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        site.start();
        siteUrl = "http://127.0.0.1:" + site.getAddress().getPort();
        // The port comes from the api.port system property and has to match the server the app's
        // download.api.url names.
        api = DownloadApiServer.start(Integer.getInteger("api.port"));
    }

    @AfterClass
    public static void stopServers() {
        site.stop(0);
        api.stop(0);
    }

    @Before
    public void runTasksInline() {
        // Runs each AsyncTask on the calling thread, so doInBackground runs at once and only
        // onPostExecute waits for the main looper to be idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static DownloadActivity launch() {
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Opens the Direct download dialog from the settings menu item, types the URL into the
     * dialog's first custom view and confirms it.
     */
    private static void directDownload(DownloadActivity activity, String url) {
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        AlertDialog dialog = (AlertDialog) Host.shownDialog("Direct download");
        // The dialog's custom view container, found through the support library's appcompat ids.
        ViewGroup content = dialog.findViewById(android.support.v7.appcompat.R.id.custom);
        ((EditText) content.getChildAt(0)).setText(url);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadButtonEnqueuesThePagesVideo() {
        grantStorage();
        DownloadActivity activity = launch();
        // The page becomes current through history rather than a load, so the button acts on this
        // URL.
        shadowOf((android.webkit.WebView) activity.findViewById(R.id.download_view)).pushEntryToHistory(siteUrl + "/watch?v=cat&list=pets");
        activity.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one request, because only the first URL in the answer is enqueued.
        assertEquals(1, downloads().getRequestCount());
        DownloadManager.Request request = downloads().getRequest(0);
        assertEquals(siteUrl + "/media/cat.mp4", shadowOf(request).getUri().toString());
        assertEquals("Cat video", shadowOf(request).getTitle());
        assertEquals("Download started: Cat video", Host.snackbarText(activity));
    }

    @Test
    public void downloadWithoutPermissionOnlyExplains() {
        // Without the grant, the button only shows the explanation dialog and nothing reaches
        // DownloadManager.
        DownloadActivity activity = launch();
        activity.findViewById(R.id.fab).performClick();
        assertNotNull(Host.shownDialog("WRITE_EXTERNAL_STORAGE Permission"));
        assertEquals(0, downloads().getRequestCount());
    }

    @Test
    public void pageWithoutVideoOrUnreachableApiEnqueueNothing() {
        grantStorage();
        DownloadActivity activity = launch();
        // The no-video page makes the API answer with no URLs.
        directDownload(activity, siteUrl + "/empty.html");
        assertEquals("No downloadable video found on this page", Host.snackbarText(activity));

        // The page can't be fetched: the API answers 502.
        directDownload(activity, "http://127.0.0.1:1/gone.html");
        assertEquals("The download service could not be reached", Host.snackbarText(activity));
        // Neither failure enqueues anything.
        assertEquals(0, downloads().getRequestCount());
    }

    @Test
    public void directDownloadEnqueuesLinkAndRefusesForbiddenOne() {
        grantStorage();
        DownloadActivity activity = launch();
        // The forbidden link is refused with a snackbar and nothing is enqueued.
        directDownload(activity, "https://www.youtube.com/watch?v=1");
        assertEquals("Sorry! Forbidden Website", Host.snackbarText(activity));
        assertEquals(0, downloads().getRequestCount());

        directDownload(activity, siteUrl + "/cat.html");
        assertEquals(siteUrl + "/media/cat.mp4", shadowOf(downloads().getRequest(0)).getUri().toString());
    }

    @Test
    public void bookmarkRowDownloadsItsUrl() {
        grantStorage();
        new BookmarkService(RuntimeEnvironment.getApplication()).addToBookmark(siteUrl + "/watch?v=cat&list=pets", "Cats");
        Activity activity = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.bookmarkList);
        shadowOf(list).populateItems();
        // The row's download button sends the bookmark's URL through the same API path as the
        // download button.
        list.getChildAt(0).findViewById(R.id.downloadmark).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cat video", shadowOf(downloads().getRequest(0)).getTitle());
    }
}
