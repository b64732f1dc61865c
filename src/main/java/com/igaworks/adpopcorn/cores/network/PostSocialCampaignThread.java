/*
 * Posts a caller-supplied query as the single form field q to a given URL on a background thread.
 * It then dispatches the response body to the NetworkManager listeners under the request type. It
 * does no encoding or signing of its own and dispatches on every path: a timeout sets timedOut,
 * and any failure leaves an empty body.
 */
package com.igaworks.adpopcorn.cores.network;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class PostSocialCampaignThread extends Thread {
	
	private final String tag = "postSocialCampaignThread";
	private int requestType;
	private String url = "";
	private String queryParam = "";
	/**
	 * Empty unless an entity was read, so failures dispatch an empty string rather than null.
	 */
	private String responseBody = "";
	/**
	 * Set only by connect or read timeouts; other errors leave it false.
	 */
	private boolean timedOut;
	
	final NetworkManager owner;
	
	public PostSocialCampaignThread(NetworkManager owner, int requestType, String url, String queryParam) {
		this.owner = owner;
		this.requestType = requestType;
		this.url = url;
		this.timedOut = false;
		this.queryParam = queryParam;
	}
	
	
	@Override
	public void run() {
		super.run();

		HttpClient client = new DefaultHttpClient();
		try {

			owner.logger.log(tag, "url = " + url, 2);
			owner.logger.log(tag, "q = " + queryParam, 2);

			HttpParams httpParameters = client.getParams();
			// Ten-second connect and read timeouts, the same as the campaign-list request.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);

			HttpConnectionParams.setSoTimeout(httpParameters, 10000);

			HttpPost httpPost = new HttpPost(url);

			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("q", queryParam));
			// Any exception from building the UTF-8 form entity lands in the generic catch and
			// dispatches an empty body.
			httpPost.setEntity(new UrlEncodedFormEntity(param, "UTF-8"));

			HttpResponse response = client.execute(httpPost);

			HttpEntity entity = response.getEntity();
			
			
			if (entity != null) {
				try {
					responseBody = EntityUtils.toString(entity);
					owner.logger.log(tag, "httpResponseString = " + responseBody, 2);
				} finally {
					// Consumes the entity even when reading the body fails.
					entity.consumeContent();
				}
			}
		} catch (SocketTimeoutException e) {
			// unavailable or timed out
			timedOut = true;
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			// unavailable or timed out
			timedOut = true;
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Shuts the client down before dispatch, releasing connections whatever the outcome.
			client.getConnectionManager().shutdown();
		}

		// Built after the try, so every path, including a failure, reaches dispatchResult.
		NetworkResult result = new NetworkResult();
		result.setTimedOut(timedOut);
		result.setResponse(responseBody);

		NetworkManager.dispatchResult(owner, requestType, result);

	}
}
