/*
 * Timeout for the campaign list's advertising ID wait. If the ID is still awaited, it signs with
 * an empty ID, counts a retry so the late callback is ignored, and sends the request.
 */
package com.igaworks.adpopcorn.cores.network;

import java.util.TimerTask;

class AdIdTimeoutTask extends TimerTask {
	final CampaignListThread owner;

	AdIdTimeoutTask(CampaignListThread owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.awaitingAdId) {
			owner.logger.log("APGetCampaignListThread", "AdInfo timeout", 2);
			owner.core.updateSignature(owner.context, "");
			owner.awaitingAdId = false;
			++owner.retryCount;
			owner.sendRequest();
		}
		owner.timer.cancel();

	}
}
