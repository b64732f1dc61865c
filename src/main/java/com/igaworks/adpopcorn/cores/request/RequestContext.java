package com.igaworks.adpopcorn.cores.request;

/**
 * The timestamp of the last pending-reward request, which its rewards are completed with.
 */
public class RequestContext {
	/**
	 * There is one slot only, so a newer request's timestamp replaces the older one.
	 */
	public static String timestamp;
}
