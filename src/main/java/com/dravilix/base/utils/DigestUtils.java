/*
 * Computes the MD5 digest of a whole byte array in one call.
 */
package com.dravilix.base.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {

	/**
	 * MD5 digest of the bytes.
	 */
	public static byte[] digest(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this unchecked rethrow is not expected to
			// happen.
			throw new IllegalStateException(e);
		}
	}
}
