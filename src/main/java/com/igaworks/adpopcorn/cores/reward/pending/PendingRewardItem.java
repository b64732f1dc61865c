/*
 * Carries one pending reward's campaign, item, RTID and quantity data for the host app, and
 * reports it as given. didGiveRewardItem hands the RTID to the handler's completeReward, which is
 * where completion is acted on; the other getters return the stored values unchanged.
 */
package com.igaworks.adpopcorn.cores.reward.pending;

import com.igaworks.adpopcorn.cores.AdPopcornConfig;
import com.igaworks.interfaces.IgawRewardItem;

/**
 * Reward item that can be awarded to the user.<br />
 * <code>didGiveRewardItem</code> reports the reward as given
 * to the handler, using the item's RTID.
 */
public class PendingRewardItem implements IgawRewardItem {
    private String itemKey;
    private String campaignKey;
    private String campaignTitle;
    private String itemName;
    private String rtid;
    private String cv;
    private int rewardQuantity;
    /**
     * A null handler makes didGiveRewardItem throw NullPointerException.
     */
    private AdPopcornConfig rewardHandler;

    public PendingRewardItem(AdPopcornConfig handler, String campaignKey, String campaignTitle,
                             String name, String rtid, String cv, int quantity) {
        this.campaignKey = campaignKey;
        this.campaignTitle = campaignTitle;
        this.itemName = name;
        this.rtid = rtid;
        this.cv = cv;
        this.rewardQuantity = quantity;
        this.rewardHandler = handler;
    }

    @Override
    public void didGiveRewardItem() {
        // Passes only the RTID, so the handler identifies the reward by that id; calling twice
        // sends it twice, as nothing here records that it was already given.
        rewardHandler.completeReward(getRTID());
    }

    @Override
    public String getCV() {
        return cv;
    }

    @Override
    public String getCampaignKey() {
        return campaignKey;
    }

    @Override
    public String getCampaignTitle() {
        return campaignTitle;
    }

    @Override
    public String getItemKey() {
        return itemKey;
    }

    @Override
    public String getItemName() {
        return itemName;
    }

    @Override
    public String getRTID() {
        return rtid;
    }

    @Override
    public int getRewardQuantity() {
        return rewardQuantity;
    }

}
