/*
 * Checks on a background thread whether a named package is installed. It dispatches that answer
 * and the preload flag as a NetworkResult under the request id.
 */
package com.igaworks.adpopcorn.cores.network;

import android.content.Context;

public class PackageCheckThread extends Thread {

	private Context context;
	private String packageName = "";
	private int requestId;
	private boolean installed;
	private boolean preload;
	final NetworkManager owner;

	public PackageCheckThread(NetworkManager owner, Context context, int requestId,
			String packageName, String loadMode) {
		super();

		this.owner = owner;
		this.context = context;
		this.requestId = requestId;
		this.packageName = packageName;
		installed = false;

		// Only the exact mode "PRE" marks preload; a null loadMode throws here in the constructor.
		if (loadMode.equals("PRE"))
			preload = true;
		else
			preload = false;
	}

	@Override
	public void run() {
		super.run();
		// A null name or "default_schema" skips the lookup and reports not installed.
		if (packageName != null && !packageName.equals("default_schema")) {
			try {
				// 패키지명을 검사한다.
				context.getPackageManager().getApplicationInfo(packageName, 0);
				installed = true;

			} catch (Exception e) {
				installed = false;
			}	
		}


		NetworkResult result = new NetworkResult();
		result.setInstalled(installed);
		result.setPreload(preload);

		NetworkManager.dispatchResult(owner, requestId, result);
	}

}
