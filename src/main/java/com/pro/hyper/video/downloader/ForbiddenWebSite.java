/*
 * Lists the sites the browser refuses to open. isWebSiteForbidden removes each site's scheme and
 * tests whether the remaining host text appears anywhere in the given URL. This simple substring
 * match catches subdomains and both schemes, and also any URL that merely contains the host text.
 */
package com.pro.hyper.video.downloader;

public enum ForbiddenWebSite {

    YOUTUBE("Youtube", "https://youtube.com"),
    GOOGLE_PLAY("Google Play", "https://play.google.com"),
    SOUND_CLOUD("Sound Cloud", "https://soundcloud.com");

    private String siteName;
    private String siteUrl;

    ForbiddenWebSite(String siteName, String siteUrl) {
        this.siteName = siteName;
        this.siteUrl = siteUrl;
    }

    public static boolean isWebSiteForbidden(String url) {

        ForbiddenWebSite[] forbiddenWebSites = ForbiddenWebSite.values();
        for (ForbiddenWebSite forbiddenWebSite : forbiddenWebSites) {
            String siteUrlWithoutHttp = forbiddenWebSite.getSiteUrlWithoutHttp();
            if (siteUrlWithoutHttp != null && url.contains(siteUrlWithoutHttp)) {
                return true;
            }
        }
        return false;
    }

    public String getSiteUrlWithoutHttp(){
        String [] site = siteUrl.split("://");
        if(site != null && site.length > 1){
            return site[1];
        }
        return null;
    }

    public String getSiteName() {
        return siteName;
    }

    /**
     * Enum constants are shared process-wide, so these setters change the value for every caller,
     * including later forbidden-site checks.
     */
    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }
}
