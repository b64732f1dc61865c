/*
 * Receives the advertising ID result for a CampaignListThread. It re-signs the core with the ID,
 * or with an empty string when null, and sends the page request.
 */
package com.igaworks.adpopcorn.cores.network;

import com.igaworks.core.AdvertisingIdClient;

/**
 * 광고 식별자 콜백
 */
class AdIdCallback implements AdvertisingIdClient.ADIDCallbackListener {
	final CampaignListThread owner;

	AdIdCallback(CampaignListThread owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(AdvertisingIdClient.AdInfo adInfo) {
		owner.logger.log("APGetCampaignListThread", "onResult, adInfo : " + adInfo, 2);
		// Skipped once AdIdTimeoutTask has counted a retry, so an answer arriving after the
		// timeout sends nothing.
		if (owner.retryCount == 0) {
			owner.awaitingAdId = false;
			if (adInfo != null) {
				owner.core.updateSignature(owner.context, adInfo.getId());

			} else {
				owner.core.updateSignature(owner.context, "");
			}

			owner.sendRequest();
		}

	}

}
