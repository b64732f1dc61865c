package com.igaworks.adpopcorn.cores.security;

import android.content.Context;

import java.io.File;

/**
 * A device is suspicious when it has been rooted: an su binary stands in one of the usual places.
 */
public class DeviceChecker {
	/**
	 * Any single path existing is enough. The last entry is an app package file, not a binary.
	 */
	private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};

	public static boolean isSuspicious(Context context) {
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
