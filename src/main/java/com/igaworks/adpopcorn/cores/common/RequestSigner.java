package com.igaworks.adpopcorn.cores.common;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a request: the HMAC-MD5 of the data under the app's secret key, in lower-case hex.
 */
public class RequestSigner {
	public static String sign(String secretKey, String data) throws InvalidKeyException, NoSuchAlgorithmException {
		Mac mac = Mac.getInstance("HmacMD5");
		// Key and data are both encoded as UTF-8.
		mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
		StringBuilder hex = new StringBuilder();
		for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
			// Two digits per byte keep leading zeros: byte 0x0a gives "0a", so the 16-byte result
			// is always 32 characters.
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
