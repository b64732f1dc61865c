/*
 * Carries one network or package-check outcome from a worker thread to the listeners that
 * NetworkManager dispatches to.
 */
package com.igaworks.adpopcorn.cores.network;

public class NetworkResult {
	private boolean timedOut;
	private boolean installed;
	private boolean preload;
	private String response;
	/**
	 * Stays null unless the sender supplies a tag.
	 */
	private String tag;

	public void setResponse(String response) {
		this.response = response;
	}

	public void setTimedOut(boolean timedOut) {
		this.timedOut = timedOut;
	}

	public boolean isTimedOut() {
		return this.timedOut;
	}

	public String getResponse() {
		return this.response;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	public boolean isInstalled() {
		return installed;
	}

	public void setPreload(boolean preload) {
		this.preload = preload;
	}

	public String getTag() {
		return tag;
	}
}
