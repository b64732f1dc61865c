package com.igaworks.adpopcorn.interfaces;

/**
 * The request parameters of the offer wall, which the core keeps.
 */
public interface AdPopcornParameter {
	void setParameter(String key, String value);

	/**
	 * Builds from the parameters set so far; masked chooses between two forms.
	 */
	String buildQueryString(android.content.Context context, boolean masked);
}
