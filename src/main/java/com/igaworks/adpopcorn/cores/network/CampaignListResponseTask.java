/*
 * Runs on the main thread with one campaign-list response and reports to the thread's
 * NetworkCallback with a result type. The type is 0 after a successful parse, 1 for any failure
 * when retry is off, and 2 for a timeout or 3 for other failures when retry is on.
 */
package com.igaworks.adpopcorn.cores.network;

import org.json.JSONException;

class CampaignListResponseTask implements Runnable {
	final CampaignListThread owner;
	private final String response;

	CampaignListResponseTask(CampaignListThread owner, String response) {
		super();
		this.owner = owner;
		this.response = response;
	}

	@Override
	public void run() {
		int resultCode = 0;
		// Clears the enabled flag that CampaignListThread.run set, whatever the outcome.
		owner.core.setEnabled(false);
		if (response != null) {
			owner.logger.log("IGAW_QA", "APGetCampaignListThread: httpResponseString : " + response, 2);
			try {
				com.igaworks.adpopcorn.cores.AdPopcornManager
				.getInstance(owner.context)
				.updateCampaignList(com.igaworks.adpopcorn.cores.parser.CampaignResultParser
						.parse(owner.context, response),
						owner.pageIndex);
				// The status code comes from a static field that the parser fills, so it must be
				// read after parse.
				resultCode = com.igaworks.adpopcorn.cores.parser.CampaignResultParser.resultCode;

				owner.logger.log("IGAW_QA", "APGetCampaignListThread: resultCode : " + resultCode, 2);

				// 콜백
				if(owner.listener != null) owner.listener.onCallback(0, resultCode);

			} catch (JSONException e) {
				// 	Failed to parse JSON response
				e.printStackTrace();
				// resultCode is still 0 here, since it is set only after parsing and the list
				// update succeed.
				if (!owner.retryable) {

					if(owner.listener != null) owner.listener.onCallback(1, resultCode);
				} else {
					if(owner.listener != null) owner.listener.onCallback(3, resultCode);
				}
			}
		} else {
			if (!owner.retryable) {
				if(owner.listener != null) owner.listener.onCallback(1, 0);
			} else {
				// A null response with retry on counts as a timeout (2) only when sendRequest
				// caught a connect or read timeout. A missing entity or any other failure gives 3.
				if (owner.timedOut) {
					if(owner.listener != null) owner.listener.onCallback(2, 0);
				} else {
					if(owner.listener != null) owner.listener.onCallback(3, 0);
				}
			}
		}

	}
}
