/*
 * Mutable holder for one offer's display data: title and subtitle, image, link and icon URLs,
 * button, reward and footer texts, plus a ratio, rank, tag and page count. Callers fill it through
 * setters and read fields back through getters, and nothing is validated or derived, so each
 * getter returns exactly what the matching setter last stored, or the field's default.
 */
package com.igaworks.adpopcorn.cores.model;

public class OfferDetail {
    /**
     * Starts false until setEnabled is called.
     */
    private boolean enabled;
    private String title;
    private String subtitle;
    private String imageUrl;
    private String linkUrl;
    private String iconUrl;
    private String buttonText;
    private String rewardText;
    private String footerText;
    /**
     * Stored as given with no range check; it reads 0.0 until setRatio runs.
     */
    private double ratio;
    /**
     * The only field with an initializer, so it reads non-null unless setTag is given null.
     */
    private String tag = "";
    private int rank;
    /**
     * Starts at 0; setPageCount accepts any int, including negatives.
     */
    private int pageCount;

    public int getPageCount() {
        return pageCount;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public void setRank(int rank){
        this.rank = rank;
    }
    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public double getRatio() {
        return ratio;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setRewardText(String rewardText) {
        this.rewardText = rewardText;
    }

    public String getRewardText() {
        return rewardText;
    }

    public void setFooterText(String footerText) {
        this.footerText = footerText;
    }

    public String getFooterText() {
        return footerText;
    }
}
