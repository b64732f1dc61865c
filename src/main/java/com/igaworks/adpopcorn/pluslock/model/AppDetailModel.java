/*
 * Plain mutable holder for one app's detail answer. It is filled through setters and read back
 * through getters with no checks or conversions. Strings stay null and numbers zero until they are
 * set.
 */
package com.igaworks.adpopcorn.pluslock.model;

/**
 * The details of a video content's app: images, texts, video, links, rating and ad type.
 */
public class AppDetailModel {
    /**
     * URLs are stored exactly as given; nothing here validates or loads them.
     */
    private String landscapeImageUrl;
    private String iconImageUrl;
    private String name;
    private String desc;
    private String videoUrl;
    private String redirectUrl;
    /**
     * Average rating as a double, with no range enforced.
     */
    private double averageRating;
    /**
     * Download count held as text rather than as a number, so no parsing happens here.
     */
    private String numberOfDownloads;
    /**
     * Ad type as a bare int code; this class gives its values no meaning.
     */
    private int adType;
    /**
     * Click action is stored as an uninterpreted string.
     */
    private String clickAction;

    public String getLandscapeImageUrl() {
        return landscapeImageUrl;
    }

    public void setLandscapeImageUrl(String landscapeImageUrl) {
        this.landscapeImageUrl = landscapeImageUrl;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public double getAverageRating() {
        return averageRating;
    }

    public void setAverageRating(double averageRating) {
        this.averageRating = averageRating;
    }

    public String getNumberOfDownloads() {
        return numberOfDownloads;
    }

    public void setNumberOfDownloads(String numberOfDownloads) {
        this.numberOfDownloads = numberOfDownloads;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getClickAction() {
        return clickAction;
    }

    public void setClickAction(String clickAction) {
        this.clickAction = clickAction;
    }
}
