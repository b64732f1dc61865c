package com.igaworks.adpopcorn.cores.network;

import android.os.Handler;
import android.os.Looper;

import com.igaworks.adpopcorn.cores.common.LogHelper;
import com.igaworks.adpopcorn.interfaces.NetResponseListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Runs the network threads one after another on one worker (they share the client and the request
 * fields) and hands each result, on the main thread, to the listener registered for its request id
 * (once), or to every listener when none is.
 */
public class NetworkManager {
	/**
	 * Static and bound to the main looper, so every instance's results reach listeners on the main
	 * thread.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	LogHelper logger = new LogHelper();
	HttpClient client = new DefaultHttpClient();
	HttpGet request;
	HttpResponse httpResponse;
	HttpEntity entity;
	Map<Integer, NetResponseListener> listeners = new HashMap<Integer, NetResponseListener>();
	/**
	 * One thread, so only one request at a time writes the shared request, response and entity
	 * fields.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor();

	public void setListener(int requestId, NetResponseListener listener) {
		// A later listener for the same id replaces the earlier one.
		listeners.put(requestId, listener);
	}

	public void get(int requestId, String url) {
		worker.execute(new HttpGetRequestThread(this, requestId, url));
	}

	public static void dispatchResult(NetworkManager owner, int requestId, NetworkResult result) {
		// Posts rather than calls, so the listener runs on the main thread even when this is
		// called from the worker.
		mainHandler.post(new ResponseDispatchTask(owner, requestId, result));
	}
}
