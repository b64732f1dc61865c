/*
 * Fetches one page of the campaign list on a background thread and hands the body, or null on any
 * failure, to CampaignListResponseTask on the main looper. The first page needs the advertising
 * ID. run signs with the stored ID when the core is ready, or asks for the ID and lets
 * AdIdCallback or a three-second AdIdTimeoutTask send, with awaitingAdId and retryCount choosing
 * between them. Later pages are sent at once with whatever signature the core holds.
 */
package com.igaworks.adpopcorn.cores.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igaworks.adpopcorn.cores.AdPopcornCore;
import com.igaworks.core.DeviceIDManger;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class CampaignListThread extends Thread {
	/**
	 * Shared by every instance so results are handled on the main thread, where the response task
	 * updates the list and calls the listener.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	private final String tag = "APGetCampaignListThread";
	NetworkCallback listener;
	AdPopcornCore core;
	Context context;
	/**
	 * Chooses how CampaignListResponseTask reports a failure: false always gives 1, and true gives
	 * 2 or 3.
	 */
	boolean retryable = false;
	/**
	 * Set by sendRequest on a connect or read timeout and read on the main thread to report 2.
	 */
	boolean timedOut = false;
	int pageIndex;
	private String queryParam;
	com.igaworks.adpopcorn.cores.common.LogHelper logger = new com.igaworks.adpopcorn.cores.common.LogHelper();

	/**
	 * Cleared by whichever of AdIdCallback or AdIdTimeoutTask acts first.
	 */
	boolean awaitingAdId = true;
	int retryCount = 0;
	Timer timer;

	public CampaignListThread(boolean retryable, Context context,
			int pageIndex, String queryParam, NetworkCallback listener) {
		this.retryable = retryable;
		this.context = context;
		this.core = com.igaworks.adpopcorn.cores.AdPopcornManager.getInstance(context)
				.getCore();
		this.timedOut = false;
		this.pageIndex = pageIndex;
		this.queryParam = queryParam;

		retryCount = 0;
		awaitingAdId = true;

		this.listener = listener;
	}

	final void sendRequest() {
		HttpClient client = new DefaultHttpClient();
		try {
			HttpParams httpParameters = client.getParams();
			// Ten-second connect and read timeouts, longer than the three-second wait for the
			// advertising ID.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);

			HttpConnectionParams.setSoTimeout(httpParameters, 10000);

			// Sends the platform's default HTTP agent string as the User-Agent.
			client.getParams().setParameter("http.useragent",
					System.getProperty("http.agent"));

			// 서버 url
			String url = core.getApiUrl();

			HttpPost httpPost = new HttpPost(url);

			// The form body is the single field q, which the core builds from the page index and
			// the caller's query.
			String encodedQs = core.encodePageRequest(context, pageIndex,
					queryParam);
			List param = new ArrayList();
			param.add(new BasicNameValuePair("q", encodedQs));

			logger.log("IGAW_QA", tag + ": q : " + encodedQs, 2);

			// post 요청 하는 부분 및 인코딩 처리
			httpPost.setEntity(new UrlEncodedFormEntity(param, "UTF-8"));

			HttpResponse response = client.execute(httpPost);

			HttpEntity entity = response.getEntity();

			if (entity != null) {
				try {

					String responseData = EntityUtils.toString(entity);

					deliverResult(responseData);

				} finally {
					// Releases the entity even when reading it fails; that failure then reaches
					// the outer catch and delivers null.
					entity.consumeContent();
				}
			} else {
				// A missing entity is treated like a failure: null goes to the response task,
				// which reports 1 or 3.
				deliverResult(null);
			}

		} catch (ConnectTimeoutException e) {
			// unavailable or timed out
			timedOut = true;
			deliverResult(null);
		} catch (SocketTimeoutException e) {
			// unavailable or timed out
			timedOut = true;
			deliverResult(null);
		} catch (Exception e) {
			e.printStackTrace();
			// Any other error leaves timedOut false, so a retryable request reports 3 rather than
			// 2.
			deliverResult(null);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	private void deliverResult(String response) {
		try {
			// Recreates the shared handler if it is null. A failure to post is dropped here, and
			// the listener then gets no call.
			if (mainHandler == null) {
				mainHandler = new Handler(Looper.getMainLooper());
			}
			mainHandler.post(new CampaignListResponseTask(this, response));
		} catch (Exception e) {

		}
	}

	@Override
	public void run() {
		super.run();
		try {
			// Set before sending; CampaignListResponseTask clears it on the main thread once the
			// result is handled.
			core.setEnabled(true);
			// Only the first page waits for the advertising ID and refreshes the signature.
			if (pageIndex == 1) {
				if (core.isReady()) {
					logger.log(tag, "AdPOPcornParameter already initialized", 2);
					core.updateSignature(context, core.getGoogleAdId());
					sendRequest();
				} else {
					logger.log(tag, "AdPOPcornParameter creating...", 2);

					// ADID not returned right away: send the request after a timeout instead
					if (DeviceIDManger.getInstance(context).getAndroidADID(
							context, new AdIdCallback(this)) == null) {
						try {
							timer = new Timer();
							// One-shot. If AdIdCallback has already sent the request, the task
							// just cancels the timer.
							timer.schedule(new AdIdTimeoutTask(this), 3000);
						} catch (Exception e) {

						}
					}
				}
			} else {
				// Later pages skip the ID wait and sign with whatever the core currently holds.
				logger.log(tag, "page index > 1 && already initialized", 2);
				sendRequest();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
