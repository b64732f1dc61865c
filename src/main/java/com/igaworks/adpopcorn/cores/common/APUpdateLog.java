package com.igaworks.adpopcorn.cores.common;

/**
 * The SDK version that every request carries.
 */
public class APUpdateLog {
	/**
	 * Every request reports this value, so changing it changes what the server sees.
	 */
	public static final String SDK_VERSION = "1.0";
}
