package com.igaworks.adpopcorn.cores;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.igaworks.adpopcorn.activity.helper.PreferenceHelper;
import com.igaworks.adpopcorn.cores.common.LogHelper;
import com.igaworks.adpopcorn.cores.network.NetworkManager;
import com.igaworks.adpopcorn.cores.network.NetworkResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One per app: the request core, the campaign pages it loaded, and the main-thread handler through
 * which the answers of its requests reach the listeners set on its network manager.
 */
public class AdPopcornManager {
	static AdPopcornManager instance;

	Context context;
	AdPopcornCore core;
	LogHelper logger = new LogHelper();
	public final NetworkManager network = new NetworkManager();
	private final Map<Integer, List> campaignPages = new HashMap<Integer, List>();

	final Handler mainHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message message) {
			NetworkResult result = new NetworkResult();
			// message.obj must be a String; what is passed on as the request type.
			result.setResponse((String) message.obj);
			NetworkManager.dispatchResult(network, message.what, result);
		}
	};

	private AdPopcornManager(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Synchronized so that concurrent first calls still make a single instance.
	 */
	public static synchronized AdPopcornManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdPopcornManager(context);
			// The core is built from the instance's application context; only the first caller's
			// context is ever used.
			instance.core = new AdPopcornCore(instance.context);
		}
		return instance;
	}

	/** Reads the app key, hash key and usn that the core lacks, and the current network. */
	public void init(Context context) {
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// Only keys the core lacks are filled, so values set in code win over the manifest.
			if (core.getAppKey() == null && meta != null) {
				// A manifest value can come back as a number, so "" + turns any type into text;
				// otherwise adPOPcorn_media_key is read as a string.
				core.setAppKey(meta.containsKey("igaworks_app_key") ? "" + meta.get("igaworks_app_key") : meta.getString("adPOPcorn_media_key"));
			}
			if (core.getHashKey() == null && meta != null && meta.containsKey("igaworks_hash_key")) {
				core.setHashKey("" + meta.get("igaworks_hash_key"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			logger.log("IGAW_ADPOPCORN", "no application info: " + e, 1);
		}
		// An empty usn counts as unset; the stored one is used, or "" if none was stored.
		if (core.getUsn() == null || core.getUsn().length() == 0) {
			core.setUsn(PreferenceHelper.getInstance().get(context, "adpopcorn_sdk_usn", ""));
		}
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Any active network other than Wi-Fi counts as "mobile"; no active network gives "none".
		core.setNetwork(info == null ? "none" : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile");
	}

	/** Sets the user's service number and keeps it for the next start. */
	public void setUsn(String usn) {
		core.setUsn(usn);
		// Stored under the key that init() reads.
		PreferenceHelper.getInstance().put(context, "adpopcorn_sdk_usn", usn);
	}

	public AdPopcornCore getCore() {
		return core;
	}

	/** Makes sure the core holds the app's parameters before a request is built. */
	public void prepareRequest() {
		// Reruns init() every time, so a network change since the start is picked up.
		init(context);
	}

	/** Sends an in-house promoting offers (23) or appointed campaign (24) request. */
	public void request(int requestType, String query) {
		new AdRequestThread(this, requestType, query).start();
	}

	public void updateCampaignList(List campaigns, int pageIndex) {
		// Replaces any list already stored for the same page index.
		campaignPages.put(pageIndex, campaigns);
	}

	public List getCampaignList(int pageIndex) {
		// Null for a page never stored.
		return campaignPages.get(pageIndex);
	}
}
