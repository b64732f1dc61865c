/*
 * Fallback for a slow advertising ID lookup. Three seconds after scheduling, if the ID is still
 * awaited, it signs with an empty ID, counts a retry so a late callback is ignored, and sends the
 * request.
 */
package com.igaworks.adpopcorn.cores;

import java.util.TimerTask;

class AdRequestTimeoutTask extends TimerTask {
	final AdRequestThread owner;

	AdRequestTimeoutTask(AdRequestThread owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.awaitingAdInfo) {
			owner.owner.logger.log("IGAW_ADPOPCORN",
					"AdInfo timeout", 2);
			owner.owner.core.updateSignature(owner.owner.context, "");
			owner.awaitingAdInfo = false;
			++owner.retryCount;
			owner.sendRequest();
		}
		owner.timer.cancel();
	}
}
