/*
 * Sends a form-encoded POST for a request code on a new thread, with 10-second connect and read
 * timeouts. It then posts the body back to the listener on the main looper, together with the time
 * the call was made. Any exception inside the request ends in a null body rather than being
 * thrown, so listeners must handle null. Each call builds its own thread and client; only the
 * handler is shared between calls.
 */
package com.igaworks.adpopcorn.pluslock.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.igaworks.adpopcorn.cores.AdPopcornConfig;
import com.igaworks.adpopcorn.pluslock.identity.DebugLog;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Posts PlusLock requests to the ad server's address for their code, on a background thread, and
 * answers the listener on the main thread.
 */
public class ApiRequester {
	public static final int ACTIVATION = 0;
	public static final int CONTENTS = 1;
	public static final int REWARD_HISTORY = 6;
	public static final int VIDEO_REWARD = 12;
	public static final int APP_DETAIL = 13;

	/**
	 * Maps each request code to its endpoint path; a code that was never put here gets null from
	 * get.
	 */
	private static final SparseArray<String> ADDRESSES = new SparseArray<String>();
	static {
		String base = "https://api.adpopcorn.com/ap/v3/sdk/pluslock/";
		ADDRESSES.put(ACTIVATION, base + "Activate");
		ADDRESSES.put(CONTENTS, base + "GetContents");
		ADDRESSES.put(REWARD_HISTORY, base + "GetRewardHistory");
		ADDRESSES.put(VIDEO_REWARD, base + "CheckVideoReward");
		ADDRESSES.put(APP_DETAIL, base + "GetAppDetail");
	}

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ApiRequester(Context context) {
		// Keeps only the application context, so a request that outlives an activity does not hold
		// on to it.
		this.context = context.getApplicationContext();
	}

	/** logRequest writes the request and its answer to the debug log. */
	public void request(final int requestCode, final List<NameValuePair> params, final boolean logRequest, final ResponseListener listener) {
		// Taken on the calling thread before the worker starts, so it marks when the request was
		// issued, not when the answer came.
		final long requestTime = System.currentTimeMillis();
		final String url = AdPopcornConfig.address(ADDRESSES.get(requestCode));
		new Thread() {
			@Override
			public void run() {
				String body = null;
				try {
					HttpClient client = new DefaultHttpClient();
					HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
					HttpConnectionParams.setSoTimeout(client.getParams(), 10000);
					HttpPost post = new HttpPost(url);
					// Parameters are sent as a UTF-8 form body, and the answer is decoded as UTF-8
					// too.
					post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					HttpResponse response = client.execute(post);
					body = EntityUtils.toString(response.getEntity(), "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Logs even when body is null, in which case the entry ends in "-> null".
				if (logRequest) {
					DebugLog.log(context, "PlusLockApiRequester", url + " " + params + " -> " + body, 3);
				}
				final String answer = body;
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onResponse(requestCode, answer, requestTime);
					}
				});
			}
		}.start();
	}
}
