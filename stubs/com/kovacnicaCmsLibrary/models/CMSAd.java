package com.kovacnicaCmsLibrary.models;

/**
 * Stand-in for the ad library's native ad (the ad service is not rebuilt here, see README): what
 * NativeAdsPager and the photo picker show of an ad. The stand-in service never hands one out.
 */
public class CMSAd {

    private String name;
    private String iconUrl;
    private String link;

    public CMSAd(String name, String iconUrl, String link) {
        this.name = name;
        this.iconUrl = iconUrl;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLink() {
        return link;
    }
}
