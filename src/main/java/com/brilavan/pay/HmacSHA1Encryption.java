package com.brilavan.pay;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSHA1Encryption {

	/**
	 * HMAC-SHA1 of the text's UTF-8 bytes under the key's UTF-8 bytes, as lowercase hex.
	 */
	public static String hmacSHA1Encrypt(String encryptText, String encryptKey) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(encryptKey.getBytes("UTF-8"), "HmacSHA1"));
		StringBuilder sb = new StringBuilder();
		for (byte b : mac.doFinal(encryptText.getBytes("UTF-8"))) {
			// Masking gives 0..255, so every byte prints as two hex digits, e.g. -1 becomes "ff",
			// giving 40 characters.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
