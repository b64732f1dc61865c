/*
 * A plain data holder for one reward row; every field has a getter and setter with no checks, and
 * the int codes are stored as given.
 */
package com.igaworks.adpopcorn.cores.model;
/**
 * One reward row: icon, title, description, badge (0 none, 1 new, else hot), link (type 1
 * package, 2 web) and period (0 one-time, 1 daily, 2 weekly, 3 monthly) with its limit time.
 */
public class RewardItem {
    private String imagePath;
    private String title;
    private String description;
    private String limitTime;
    /**
     * Because an int starts at 0, an item whose badge is never set shows no badge.
     */
    private int badgeType;
    /**
     * Starts false until a setter changes it.
     */
    private boolean rewardActive;
    private int linkType;
    /**
     * Read according to linkType, so the two fields should be set together.
     */
    private String linkValue;
    /**
     * Starts at 0, so an item whose period is never set counts as one-time.
     */
    private int periodType;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(String limitTime) {
        this.limitTime = limitTime;
    }

    public int getBadgeType() {
        return badgeType;
    }

    public void setBadgeType(int badgeType) {
        this.badgeType = badgeType;
    }

    public boolean isRewardActive() {
        return rewardActive;
    }

    public void setRewardActive(boolean rewardActive) {
        this.rewardActive = rewardActive;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public String getLinkValue() {
        return linkValue;
    }

    public void setLinkValue(String linkValue) {
        this.linkValue = linkValue;
    }

    public int getPeriodType() {
        return periodType;
    }

    public void setPeriodType(int periodType) {
        this.periodType = periodType;
    }
}
