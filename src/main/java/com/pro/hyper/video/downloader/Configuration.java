package com.pro.hyper.video.downloader;

public class Configuration {

    /**
     * Logos a row on the home page grid; Services gives each cell a fixed 33% width.
     */
    public static final int ELEMENT_PER_ROW = 3;

    /**
     * The download API; the page URL goes into %1$s encoded. The system property
     * download.api.url points the app at another server, such as the replacement in stubs/.
     */
    public static final String API_URL = System.getProperty("download.api.url",
            "https://www.saveitoffline.com/process/?url=%1$s&type=json");
}
