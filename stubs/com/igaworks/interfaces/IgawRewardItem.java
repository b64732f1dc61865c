// From the IGAWorks common library (served by no registry): a reward that the app can give the
// user and then report as given.
package com.igaworks.interfaces;

public interface IgawRewardItem {
    String getCV();

    String getCampaignKey();

    String getCampaignTitle();

    String getItemKey();

    String getItemName();

    String getRTID();

    int getRewardQuantity();

    void didGiveRewardItem();
}
