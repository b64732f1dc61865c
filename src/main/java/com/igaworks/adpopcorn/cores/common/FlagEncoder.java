package com.igaworks.adpopcorn.cores.common;

/**
 * Writes a check's outcome into the signature field: "1" passed, "0" failed.
 */
public class FlagEncoder {
	public static String encode(boolean flag) {
		// Only true gives "1"; there is no third value.
		return flag ? "1" : "0";
	}
}
