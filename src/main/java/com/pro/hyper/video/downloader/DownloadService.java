/*
 * Runs the API request off the main thread in doInBackground. On the main thread, onPostExecute
 * turns the JSON answer into a DownloadManager request or an explanatory snackbar. The first
 * argument to execute must be the full API URL. Network and parse failures become a null result
 * rather than an exception, and only the first entry of urls is downloaded.
 */
package com.pro.hyper.video.downloader;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Asks the download API about a page in the background, then enqueues the first media file that
 * its answer names in DownloadManager. The answer reads
 * {"title": "page title", "urls": ["http://host/video.mp4", ...]}.
 */
public class DownloadService extends AsyncTask<String, Void, JSONObject> {

    private DownloadManager downloadManager;
    private View view;

    public DownloadService(Context context, DownloadManager downloadManager, View view) {
        this.downloadManager = downloadManager;
        this.view = view;
    }

    @Override
    protected JSONObject doInBackground(String... apiUrls) {
        try {
            // Only apiUrls[0] is used; any further arguments are ignored.
            return JSONParser.getJSONFromUrl(apiUrls[0]);
        } catch (IOException | JSONException e) {
            // Concatenating with the empty string keeps Log.e from receiving a null message.
            Log.e("DownloadService", "" + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject answer) {
        String message;
        // A null answer means the request failed. A missing or empty urls array means the service
        // answered but found nothing.
        JSONArray urls = answer == null ? null : answer.optJSONArray("urls");
        if (answer == null) {
            message = "The download service could not be reached";
        } else if (urls == null || urls.length() == 0) {
            message = "No downloadable video found on this page";
        } else {
            Uri media = Uri.parse(urls.optString(0));
            String title = answer.optString("title");
            DownloadManager.Request request = new DownloadManager.Request(media);
            request.setTitle(title);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, media.getLastPathSegment());
            downloadManager.enqueue(request);
            message = "Download started: " + title;
        }
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).setAction("Action", null).show();
    }
}
