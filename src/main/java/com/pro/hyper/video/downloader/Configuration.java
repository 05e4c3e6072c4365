package com.pro.hyper.video.downloader;

public class Configuration {

    /**
     * Logos a row on the home page grid; Services gives each cell a fixed 33% width.
     */
    public static final int ELEMENT_PER_ROW = 3;

}
