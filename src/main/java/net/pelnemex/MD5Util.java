/*
 * Hashes a byte array with MD5 and returns the 16-byte digest as 32 lowercase hex characters.
 */
package net.pelnemex;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	/**
	 * 取 MD5 值 (32 位小写十六进制)
	 */
	public static String getMD5(byte[] source) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(source);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking to 0–255 keeps negative bytes at two digits, and %02x zero-pads, so 0x0a
				// gives "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
