package com.igaworks.adpopcorn.interfaces;

import com.igaworks.adpopcorn.cores.network.NetworkResult;

/**
 * Hears, on the main thread, the result of a network request by its request id.
 */
public interface NetResponseListener {
	/**
	 * Check requestId: when no listener is registered for an id, every listener gets its result.
	 */
	void onNetResponseListener(int requestId, NetworkResult result);
}
