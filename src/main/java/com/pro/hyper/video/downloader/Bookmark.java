/*
 * Holds a page URL and a display name, both fixed at construction.
 */
package com.pro.hyper.video.downloader;

public class Bookmark {

    private String url;
    private String siteName;

    public Bookmark(String url, String siteName) {
        this.url = url;
        this.siteName = siteName;
    }

    public String getUrl() {
        return url;
    }

    public String getSiteName() {
        return siteName;
    }
}
