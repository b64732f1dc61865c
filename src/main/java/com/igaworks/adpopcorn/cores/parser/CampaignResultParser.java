/*
 * Turns a campaign-list JSON answer into a list of OfferItem, one for each element of its
 * "Campaigns" array, and keeps the answer's result code in a static field. Text fields missing
 * from a campaign become "", and a missing Type becomes 0.
 */
package com.igaworks.adpopcorn.cores.parser;

import android.content.Context;

import com.igaworks.adpopcorn.cores.model.OfferItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a campaign list answer: {"ResultCode":..., "Campaigns":[...]}. resultCode keeps the code of
 * the last answer read.
 */
public class CampaignResultParser {
	/**
	 * Static and shared by every caller; it is set before the campaigns are read, so it keeps the
	 * code even when a later step throws.
	 */
	public static int resultCode;

	public static List parse(Context context, String response) throws JSONException {
		JSONObject answer = new JSONObject(response);
		// getInt throws JSONException when ResultCode is missing, so the whole parse fails.
		resultCode = answer.getInt("ResultCode");
		List campaigns = new ArrayList();
		JSONArray list = answer.optJSONArray("Campaigns");
		// A missing "Campaigns" array gives an empty list, not an exception.
		for (int i = 0; list != null && i < list.length(); i++) {
			// An element that is not a JSON object throws here and discards the campaigns read so
			// far.
			JSONObject campaign = list.getJSONObject(i);
			OfferItem item = new OfferItem();
			item.setTitle(campaign.optString("Title"));
			item.setDescription(campaign.optString("Description"));
			item.setRewardPoint(campaign.optString("RewardPoint"));
			item.setActionType(campaign.optString("ActionType"));
			item.setImageUrl(campaign.optString("ImageUrl"));
			item.setType(campaign.optInt("Type"));
			item.setAdvId(campaign.optString("AdvId"));
			// The null default keeps an absent condition null instead of "".
			item.setRewardCondition(campaign.optString("RewardCondition", null));
			JSONArray rewards = campaign.optJSONArray("Rewards");
			if (rewards != null) {
				List names = new ArrayList();
				for (int r = 0; r < rewards.length(); r++) {
					// Elements are added exactly as parsed, whether they are strings, numbers or
					// nested objects.
					names.add(rewards.get(r));
				}
				item.setRewards(names);
			}
			campaigns.add(item);
		}
		return campaigns;
	}
}
