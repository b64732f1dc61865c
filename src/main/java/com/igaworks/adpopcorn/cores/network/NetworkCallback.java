/*
 * Callback through which a campaign-list request reports a result type and a server status code.
 */
package com.igaworks.adpopcorn.cores.network;

public interface NetworkCallback {
	void onCallback(int resultType, int status);
}
