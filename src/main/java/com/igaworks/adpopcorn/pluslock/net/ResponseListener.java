package com.igaworks.adpopcorn.pluslock.net;

/**
 * Hears, on the main thread, the answer to a request: its code, the body (null when no answer
 * came) and the time the request was made.
 */
public interface ResponseListener {
	/**
	 * timestamp is System.currentTimeMillis() from when request() was called.
	 */
	void onResponse(int requestCode, String response, long timestamp);
}
