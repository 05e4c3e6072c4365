/*
 * Renders the WebView start page. When a network is available, it builds an HTML table of logo
 * links for every site flagged for the home page and loads it from a string; otherwise it loads a
 * short offline heading. loadHomePageInWebView walks the filtered site list and opens and closes
 * rows, and constructColumn appends one linked-image cell per site.
 */
package com.pro.hyper.video.downloader;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;

import java.util.List;

public class Services {


    public void loadHomePageInWebView(WebView downloadWebView, Activity activity) {

        if (JSONParser.isNetworkAvailable(activity)) {

            final String table = "<table style=\"width: 100%\">\n";
            final String endOfTable = "</table>";

            StringBuilder homePageBuilder = new StringBuilder(table);
            String tr = "\t<tr>\n";
            String endOfTr = "\t</tr>\n";
            List<SupportedWebSite> supportedWebSites = SupportedWebSite.getSupportedOnHome();
            // With a per-row count of 3, the nine flagged sites open rows at indexes 0, 3 and 6.
            // Each earlier row is closed when the next one opens, and the last row is closed at
            // index 8.
            for (int i = 0; i < supportedWebSites.size(); i++) {
                SupportedWebSite supportedWebSite = supportedWebSites.get(i);

                //Start a new row every ELEMENT_PER_ROW sites
                if (i % Configuration.ELEMENT_PER_ROW == 0) {
                    if (i != 0) //close the previous row unless this is the first one
                        homePageBuilder.append(endOfTr);
                    homePageBuilder.append(tr);
                }
                // The list is already filtered by isShowInHome, so every index gets a cell and rows
                // stay full.
                if (supportedWebSite.isShowInHome()) {
                    constructColumn(homePageBuilder, supportedWebSite);
                }
                // Closes the final row. An empty list skips the loop entirely, leaving only the
                // bare table tags.
                if (i == supportedWebSites.size() - 1)
                    homePageBuilder.append(endOfTr);
            }
            homePageBuilder.append(endOfTable);

            Log.i("result", homePageBuilder.toString());

            downloadWebView.loadDataWithBaseURL(null,
                    homePageBuilder.toString(), "text/html", "UTF-8", null);


        } else {

            String noConnection = "<h2>Check your connexion</h2>";

            downloadWebView.loadDataWithBaseURL(null,
                    noConnection, "text/html", "UTF-8", null);
        }
    }

    /**
     * Each cell is fixed at 33% width whatever the per-row count, and its image fills that width
     * with height scaled to keep the aspect ratio.
     */
    public void constructColumn(StringBuilder homePageBuilder, SupportedWebSite supportedWebSite) {
        String td = "\t\t<td style=\"width: 33%; border: 2px solid #deeeed \">\n";
        String endOfTd = "\t\t</td>\n";
        homePageBuilder.append(td);

        homePageBuilder.append("\t\t\t<a href=\"").append(supportedWebSite.getSiteUrl()).append("\">\n");
        homePageBuilder.append("\t\t\t\t <img style =\"width: 100%; height: auto;\" src=\"").
                append(supportedWebSite.getSiteImg()).append("\" />\n");
        homePageBuilder.append("\t\t\t</a>\n");

        homePageBuilder.append(endOfTd);
    }
}
