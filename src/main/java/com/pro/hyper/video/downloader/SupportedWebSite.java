/*
 * Enumerates the sites the app recognizes, each with a display name, home URL, logo URL and a
 * home-page flag. getSupportedOnHome and getActiveSupportedSites keep only flagged entries,
 * returned as enum values or as URLs without the scheme. isUrlSupported instead checks a URL
 * against every entry, flagged or not.
 */
package com.pro.hyper.video.downloader;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public enum SupportedWebSite {

    /**
     * The last argument is the home-page flag. Only the second entry passes false, so it is left
     * off the home page and the active list but still matches in isUrlSupported.
     */
    Dailymotion("Dailymotion", "https://dailymotion.com", Ressources.DAILYMOTION_IMG, true),
    Soundcloud("Soundcloud", "https://soundcloud.com", Ressources.SOUNDCLOUD_IMG, false),
    Vimeo("Vimeo", "https://vimeo.com", Ressources.VIMEO_IMG, true),
    Tumblr("Tumblr", "https://tumblr.com", Ressources.TUMBLR_IMG, true),
    Metacafe("Metacafe", "https://metacafe.com", Ressources.METACAFE_IMG, true),
    Flickr("Flickr", "https://flickr.com", Ressources.FLICKR_IMG, true),
    Twitter("Twitter", "https://twitter.com/", Ressources.TWITTER_IMG, true),
    Facebook("Facebook", "https://web.facebook.com/", Ressources.FACEBOOK_IMG, true),
    Veoh("Veoh", "https://veoh.com", Ressources.VEOH_IMG, true),
    Collegehumor("Collegehumor", "https://collegehumor.com/", Ressources.COLLEGEHUMOR_IMG, true);

    private String siteName;
    private String siteUrl;
    private String siteImg;

    private Boolean showInHome;

    public static List<String> getActiveSupportedSites() {
        List<String> activeSupportedSites = new ArrayList<>();
        for (SupportedWebSite supportedWebSite : values()) {
            if (supportedWebSite.isShowInHome())
                activeSupportedSites.add(supportedWebSite.getSiteUrlWithoutHttp());
        }
        Log.i("Supported Sites", activeSupportedSites.toString());
        return activeSupportedSites;
    }

    /**
     * A substring match, so a URL containing a site's host anywhere counts. url must be non-null,
     * or contains throws.
     */
    public static boolean isUrlSupported(String url) {
        boolean isSupported = false;
        for (SupportedWebSite entry : SupportedWebSite.values()) {
            if (url.contains(entry.getSiteUrlWithoutHttp())) {
                isSupported = true;
                break;
            }
        }
        return isSupported;
    }

    public static List<SupportedWebSite> getSupportedOnHome() {
        List<SupportedWebSite> supportedsOnHome = new ArrayList<>();
        for (SupportedWebSite supportedWebSite : values()) {
            if (supportedWebSite.isShowInHome())
                supportedsOnHome.add(supportedWebSite);
        }
        return supportedsOnHome;
    }


    private SupportedWebSite(String siteName, String siteUrl, String siteImg, Boolean showInHome) {
        this.siteName = siteName;
        this.siteUrl = siteUrl;
        this.siteImg = siteImg;
        this.showInHome = showInHome;
    }

    public String getSiteName() {
        return siteName;
    }

    /**
     * Enum constants are single process-wide instances, so these setters change the value every
     * caller sees.
     */
    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public String getSiteUrlWithoutHttp() {
        return siteUrl.split("https://")[1];
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public String getSiteImg() {
        return siteImg;
    }

    public void setSiteImg(String siteImg) {
        this.siteImg = siteImg;
    }

    public Boolean isShowInHome() {
        return showInHome;
    }

    public void setShowInHome(Boolean showInHome) {
        this.showInHome = showInHome;
    }


}
