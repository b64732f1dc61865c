/*
 * Performs one GET through the NetworkManager's client and request fields. It then packs the body,
 * the timeout flag and an optional tag into a NetworkResult and passes it to
 * NetworkManager.dispatchResult under the given request type. Failures still dispatch, with an
 * empty response.
 */
package com.igaworks.adpopcorn.cores.network;

import java.net.SocketTimeoutException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.EntityUtils;

class HttpGetRequestThread extends Thread {
	private final String tag = "GetHttpRequestThread";
	private int requestType;
	private String url = "";
	private String extraParam = "";
	private String response = "";
	private boolean timedOut;

	final NetworkManager owner;

	HttpGetRequestThread(NetworkManager owner, int requestType, String url) {
		super();

		this.owner = owner;

		this.requestType = requestType;
		this.url = url;
		this.extraParam = "";
		timedOut = false;
	}

	private HttpGetRequestThread(NetworkManager owner, int requestType, String url,
			String extraParam) {
		super();

		this.owner = owner;

		this.requestType = requestType;
		this.url = url;
		this.extraParam = extraParam;

		timedOut = false;
	}

	@Override
	public void run() {
		super.run();

		try {

			owner.logger.log(tag, "requestType = " + requestType, 2);
			owner.logger.log(tag, "url = " + url, 2);

			// Request, response and entity are stored in fields on the manager rather than in
			// locals, so they are shared with anything else that uses those fields.
			owner.request = new HttpGet(url);
			owner.httpResponse = owner.client.execute(owner.request);

			owner.entity = owner.httpResponse.getEntity();

			// If this or consumeContent throws, response keeps its empty default and the result is
			// still dispatched.
			response = EntityUtils.toString(owner.entity);

			owner.entity.consumeContent();

		} catch (SocketTimeoutException e) {
			// unavailable or timed out
			timedOut = true;
		} catch (ConnectTimeoutException e) {
			// unavailable or timed out
			timedOut = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached after every outcome; timedOut is true only for connect or read timeouts.
		NetworkResult result = new NetworkResult();
		result.setTimedOut(timedOut);
		result.setResponse(response);
		// The tag is set only for a non-empty extraParam, so the package-visible constructor's
		// empty value leaves it null.
		if (extraParam != null && extraParam.length() > 0) {
			result.setTag(extraParam);
		}

		NetworkManager.dispatchResult(owner, requestType, result);
	}

}
