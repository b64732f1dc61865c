/*
 * Plain mutable holder for one content entry. It is filled one field at a time through setters,
 * with no validation, and strings stay null and numbers zero until set. Values are read through
 * get-prefixed getters, except the reward flag, which is read as hasReward.
 */
package com.igaworks.adpopcorn.pluslock.model;

/**
 * One lock-screen content (a campaign card): its image, links, reward campaign details and in-
 * house push.
 */
public class ContentModel {
    /**
     * Contents type as a raw int code; it is kept apart from the type field below, and the two are
     * set independently.
     */
    private int contentsType;
    private String image;
    private String impressionUrl;
    /**
     * Deep link and the other URLs are held as plain strings and are never parsed here.
     */
    private String inHouseDeepLink;
    /**
     * In-house type as a raw int code, with no meaning attached in this class.
     */
    private int inHouseType;
    private String redirectUrl;
    /**
     * Participation step and reward condition are free text, stored unparsed.
     */
    private String participationStep;
    private String rewardCondition;
    /**
     * Type as a raw int code, exposed through getType.
     */
    private int type;
    private String packageName;
    /**
     * Auth value held as an opaque string.
     */
    private String auth;
    private String campaignName;
    /**
     * Reward quantity is kept in a long, which gives room beyond the int range.
     */
    private long rewardQuantity;
    private String contentsKey;
    /**
     * Reward flag; its getter is named hasReward, not isHasReward.
     */
    private boolean hasReward;
    private String clickReportUrl;
    private String pushDescription;
    private String pushTitle;
    /**
     * Validity as a tick count in a long; no unit conversion is done here.
     */
    private long validDateTimeTicks;

    public void setContentsType(int contentsType) {
        this.contentsType = contentsType;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    public void setInHouseDeepLink(String inHouseDeepLink) {
        this.inHouseDeepLink = inHouseDeepLink;
    }

    public void setInHouseType(int inHouseType) {
        this.inHouseType = inHouseType;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setParticipationStep(String participationStep) {
        this.participationStep = participationStep;
    }

    public String getRewardCondition() {
        return rewardCondition;
    }

    public void setRewardCondition(String rewardCondition) {
        this.rewardCondition = rewardCondition;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public void setRewardQuantity(long rewardQuantity) {
        this.rewardQuantity = rewardQuantity;
    }

    public String getContentsKey() {
        return contentsKey;
    }

    public void setContentsKey(String contentsKey) {
        this.contentsKey = contentsKey;
    }

    public boolean hasReward() {
        return hasReward;
    }

    public void setHasReward(boolean hasReward) {
        this.hasReward = hasReward;
    }

    public void setClickReportUrl(String clickReportUrl) {
        this.clickReportUrl = clickReportUrl;
    }

    public void setPushDescription(String pushDescription) {
        this.pushDescription = pushDescription;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public void setValidDateTimeTicks(long validDateTimeTicks) {
        this.validDateTimeTicks = validDateTimeTicks;
    }
}
