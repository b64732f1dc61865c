package com.igaworks.adpopcorn.cores;

import android.content.Context;

import com.igaworks.adpopcorn.cores.reward.complete.CompleteRewardRequest;
import com.igaworks.adpopcorn.cores.request.RequestContext;

/**
 * Where the SDK's requests go, and the handler that reports a given reward as completed.
 */
public class AdPopcornConfig {
	public static final int COMPLETE_REWARD_REQUEST = 30;

	public static boolean useStaging = false;
	/** Replaces the scheme and host of the ad server addresses, e.g. "http://127.0.0.1:8080"; null keeps them. */
	public static String serverUrl = null;

	private final Context context;

	public AdPopcornConfig(Context context) {
		this.context = context.getApplicationContext();
	}

	public static String address(String url) {
		if (serverUrl == null) {
			return url;
		}
		int path = url.indexOf('/', url.indexOf("://") + 3);
		return serverUrl + (path < 0 ? "" : url.substring(path));
	}

	/** Sends the completion of the reward rtid of the last pending-reward request. */
	public void completeReward(String rtid) {
		AdPopcornManager manager = AdPopcornManager.getInstance(context);
		AdPopcornCore core = manager.getCore();
		CompleteRewardRequest request = new CompleteRewardRequest();
		request.init(core.getAppKey(), core.getHashKey(), context);
		// A failure while building the URL is logged as an error (level 1), not thrown.
		try {
			String url = request.buildUrl(core.getUsn(), core.getHashKey(), RequestContext.timestamp, rtid, core.getGoogleAdId());
			manager.network.get(COMPLETE_REWARD_REQUEST, url);
		} catch (Exception e) {
			manager.logger.log("IGAW_ADPOPCORN", "completeReward: " + e, 1);
		}
	}
}
