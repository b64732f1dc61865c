package com.igaworks.adpopcorn.cores;

import java.util.TimerTask;

class AdIdTimeoutTask2 extends TimerTask {
	final AdRequestThread owner;

	AdIdTimeoutTask2(AdRequestThread owner) {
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
