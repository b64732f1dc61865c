/*
 * Checks on a background thread whether one fixed package is installed and dispatches the answer
 * as a NetworkResult under the request id.
 */
package com.igaworks.adpopcorn.cores.network;

import android.content.Context;

public class SktPackageCheckThread extends Thread {

	private Context context;
	private String packageName = "com.skt.skaf.A000Z00040";
	private int requestId;
	private boolean installed;
	final NetworkManager owner;

	public SktPackageCheckThread(NetworkManager owner, Context context, int requestId) {
		super();

		this.owner = owner;
		this.context = context;
		this.requestId = requestId;
		installed = false;
	}

	@Override
	public void run() {
		super.run();

		
		try {
			// Any exception, including the not-found one, reports not installed; unlike
			// PackageCheckThread, no preload flag is set.
			context.getPackageManager().getApplicationInfo(packageName, 0);
			installed = true;

		} catch (Exception e) {
			installed = false;
		}

		NetworkResult result = new NetworkResult();
		result.setInstalled(installed);
		NetworkManager.dispatchResult(owner, requestId, result);
	}

}
