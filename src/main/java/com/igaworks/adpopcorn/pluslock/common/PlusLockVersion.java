package com.igaworks.adpopcorn.pluslock.common;

/**
 * 플러스락 버전을 관리하기 위한 클래스
 *
 */
public class PlusLockVersion {
	/**
	 * Sent with every custom tracking event and written to the service start log.
	 */
	public static String version = "1.0.0a";
}
