/*
 * Turns any text into a fixed 32-character signature, two hex digits per digest byte.
 */
package com.mobvista.core.util;

import java.security.MessageDigest;

/** Request signatures: the lowercase hex MD5 of the UTF-8 text. */
public final class SignUtil {
	private SignUtil() {
	}

	public static String sign(String source) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// The mask drops sign extension: byte 0xA5 shifts to -6, and & 0xf makes it 10,
				// giving "a5".
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
