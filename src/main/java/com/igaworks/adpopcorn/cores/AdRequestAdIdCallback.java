/*
 * Receives the advertising ID lookup result for an AdRequestThread. It re-signs the core with that
 * ID, or with an empty string when the result is null, and then sends the thread's request.
 */
package com.igaworks.adpopcorn.cores;

import com.igaworks.core.AdvertisingIdClient;

/**
 * 광고 식별자 콜백
 */
class AdRequestAdIdCallback implements AdvertisingIdClient.ADIDCallbackListener {
	final AdRequestThread owner;

	AdRequestAdIdCallback(AdRequestThread owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(AdvertisingIdClient.AdInfo adInfo) {
		if (adInfo != null) {
			owner.owner.logger.log("IGAW_ADPOPCORN",
					"HttpThreadVer2: onResult, adInfo : " + adInfo.toString(), 2);
		} else {
			owner.owner.logger.log("IGAW_ADPOPCORN",
					"HttpThreadVer2: onResult, adInfo : null", 2);
		}
		// This runs only while AdRequestTimeoutTask has not counted a retry, so an answer that
		// arrives after the timeout sends nothing.
		if (owner.retryCount == 0) {
			owner.awaitingAdInfo = false;
			if (adInfo != null)
				owner.owner.core.updateSignature(owner.owner.context, adInfo.getId());
			else
				owner.owner.core.updateSignature(owner.owner.context, "");
			owner.sendRequest();
		}
	}

}
