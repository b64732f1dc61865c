/*
 * Sends one POST request on a background thread and reports the body to the manager's main handler
 * as a Message whose what is the request type. The constructor picks the endpoint for type 24 or
 * 23. run either signs with the stored advertising ID and sends at once, or asks for the ID and
 * lets AdRequestAdIdCallback or a three-second AdRequestTimeoutTask call sendRequest.
 * awaitingAdInfo and retryCount are the flags those two helpers read to decide which of them
 * sends.
 */
package com.igaworks.adpopcorn.cores;

import android.os.Message;

import com.igaworks.core.DeviceIDManger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * <li>타겟 URL 및 Request 파라미터 설정
 * <li>비동기 멀티스레드 요청 및 메시지 큐 발송
 */
class AdRequestThread extends Thread {
	/**
	 * Supplies the core, context, logger and main handler; the callback and the timeout task reach
	 * them through this field.
	 */
	final AdPopcornManager owner;

	protected Message message;

	protected String url = "";

	protected String query = "";

	protected String cachedAdId = "";

	/**
	 * Only 24 and 23 set a URL and a form body, and the value is also the what of the result
	 * Message.
	 */
	protected int requestType = 0;

	/**
	 * Stays empty unless a response entity is read, so a failed request still reports an empty
	 * string, not null.
	 */
	protected String responseBody = "";

	/**
	 * Cleared by whichever of the ID callback or the timeout task acts first; the timeout task
	 * sends only while it is still true.
	 */
	boolean awaitingAdInfo = true;

	/**
	 * Raised by the timeout task; the ID callback does nothing once it is nonzero.
	 */
	int retryCount = 0;

	Timer timer;

	/**
	 * <li>Instantiates a new http request thread.
	 *
	 * @param requestType the request type
	 */
	public AdRequestThread(AdPopcornManager manager, int requestType, String queryParam) {
		super();
		this.owner = manager;

		this.requestType = requestType;

		// Type 24 posts the caller's query, and the staging flag swaps in the staging host. Type
		// 23 ignores queryParam and builds its body from the core alone.
		if (requestType == 24) {
			owner.prepareRequest();
			this.query = queryParam;
			if (AdPopcornConfig.useStaging)
				this.url = AdPopcornConfig.address("https://staging.adpopcorn.com/ap/v3/sdk/media/mediaservice.svc/AppointedCampaignBEQ");
			else
				this.url = AdPopcornConfig.address("https://api.adpopcorn.com/ap/v3/sdk/media/mediaservice.svc/AppointedCampaignBEQ");
		} else if (requestType == 23) {
			owner.prepareRequest();
			if (AdPopcornConfig.useStaging)
				this.url = AdPopcornConfig.address("https://staging.adpopcorn.com/ap/v3/sdk/media/mediaservice.svc/InhousePromotingOffersBEQ?q=");
			else
				this.url = AdPopcornConfig.address("https://api.adpopcorn.com/ap/v3/sdk/media/mediaservice.svc/InhousePromotingOffersBEQ?q=");
		}

		// Reset so each new thread starts waiting for the advertising ID with no timeout counted.
		retryCount = 0;
		awaitingAdInfo = true;
	}

	/**
	 * <li>Http 요청 실행
	 * <li>단말 및 광고 파라미터를 동반한 POST 발송
	 * <li>타임아웃 설정
	 */
	final void sendRequest() {
		HttpClient client = new DefaultHttpClient();
		try {
			HttpParams httpParameters = client.getParams();
			// Three-second connect and read timeouts. A timeout ends in the catch block, which
			// still posts a Message.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
			HttpConnectionParams.setSoTimeout(httpParameters, 3000);
			HttpPost httpPost = new HttpPost(url);

			if (requestType == 24) {
				List param = new ArrayList();
				String encoded = owner.core.encodeCampaignRequest(owner.context,
						query);
				owner.logger.log("IGAW_ADPOPCORN", "requestType : " + requestType
						+ ", q : " + encoded, 2);
				param.add(new BasicNameValuePair("q", encoded));
				httpPost.setEntity(new UrlEncodedFormEntity(param, "UTF-8"));
			} else if (requestType == 23) {
				List param = new ArrayList();
				String encoded = owner.core
						.encodeQueryString(owner.context);
				owner.logger.log("IGAW_ADPOPCORN", "requestType : " + requestType
						+ ", q : " + encoded, 2);
				param.add(new BasicNameValuePair("q", encoded));
				httpPost.setEntity(new UrlEncodedFormEntity(param, "UTF-8"));
			}

			HttpResponse response = client.execute(httpPost);

			HttpEntity entity = response.getEntity();

			// With no entity, responseBody keeps its earlier value, which is empty for a new
			// thread.
			if (entity != null) {
				responseBody = EntityUtils.toString(entity);
			}

			// The handler receives what set to the request type and obj set to the body.
			message = new Message();
			message.what = requestType;
			message.obj = responseBody;

			owner.mainHandler.sendMessage(message);

		} catch (Exception e) {
			e.printStackTrace();
			// A failure notifies the handler with the same what as a success, so only the body
			// tells them apart.
			message = new Message();
			message.what = requestType;
			message.obj = responseBody;
			owner.mainHandler.sendMessage(message);
		} finally {
			// Runs on success and on failure to release the client's connections.
			client.getConnectionManager().shutdown();
		}
	}

	@Override
	public void run() {
		// When the core is already ready, the stored ID signs the request and it goes out on this
		// thread without waiting.
		if (owner.core.isReady()) {
			owner.logger
					.log("IGAW_ADPOPCORN",
							"HttpThreadVer2: AdPOPcornParameter already initialized",
							2);
			owner.core.updateSignature(owner.context,
					owner.core.getGoogleAdId());
			sendRequest();
		} else {
			owner.logger.log("IGAW_ADPOPCORN",
					"HttpThreadVer2: AdPOPcornParameter creating...", 2);

			// ADID not returned right away: send the request after a timeout instead
			if (DeviceIDManger.getInstance(owner.context).getAndroidADID(
					owner.context, new AdRequestAdIdCallback(this)) == null) {
				try {
					// One-shot after three seconds. If the ID callback has already sent the
					// request, the task only cancels the timer.
					timer = new Timer();
					timer.schedule(new AdRequestTimeoutTask(this), 3000);
				} catch (Exception e) {
				}
			}
		}
	}
}
