/*
 * A plain holder that the campaign parser fills from one campaign's JSON; every field has a getter
 * and setter, and nothing is checked or converted.
 */
package com.igaworks.adpopcorn.cores.model;

import java.util.List;

/**
 * One campaign of the offer wall, as the list adapters show it. rewardCondition holds
 * the JSON text of its condition; rewards lists its rewards when it has several.
 */
public class OfferItem {
    private String title;
    private String description;
    /**
     * Kept as the text the answer gives, so it is "" when the campaign has no RewardPoint.
     */
    private String rewardPoint;
    private String actionType;
    private String imageUrl;
    /**
     * Read with optInt, so it is 0 when the answer has no Type.
     */
    private int type;
    private String advId;
    /**
     * Unlike the other text fields, this one stays null, not "", when the campaign has no
     * RewardCondition.
     */
    private String rewardCondition;
    /**
     * Null when the campaign has no "Rewards" array; otherwise it holds that array's elements
     * exactly as parsed, not converted to any type.
     */
    private List rewards;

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

    public String getRewardPoint() {
        return rewardPoint;
    }

    public void setRewardPoint(String rewardPoint) {
        this.rewardPoint = rewardPoint;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAdvId() {
        return advId;
    }

    public void setAdvId(String advId) {
        this.advId = advId;
    }

    public String getRewardCondition() {
        return rewardCondition;
    }

    public void setRewardCondition(String rewardCondition) {
        this.rewardCondition = rewardCondition;
    }

    public List getRewards() {
        return rewards;
    }

    public void setRewards(List rewards) {
        this.rewards = rewards;
    }
}
