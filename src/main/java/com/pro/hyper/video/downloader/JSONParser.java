/*
 * Network helpers: a connectivity check, and a blocking GET that reads the whole response body as
 * text and parses it as one JSON object. getJSONFromUrl does its I/O on the calling thread, which
 * is why DownloadService calls it from doInBackground.
 */
package com.pro.hyper.video.downloader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class JSONParser {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A null active network counts as offline, and so does one that exists but is not
        // connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * GETs the URL and parses the answer as one JSON object. A failed request or an answer other
     * than 2xx throws IOException.
     */
    public static JSONObject getJSONFromUrl(String url) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The body is decoded as UTF-8 whatever charset the response declares.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder json = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are rejoined with '\n'; JSON parsing does not depend on the original line
                // breaks.
                json.append(line).append('\n');
            }
            return new JSONObject(json.toString());
        } finally {
            // Runs after success and failure alike, releasing the connection even when reading or
            // parsing throws.
            connection.disconnect();
        }
    }
}
