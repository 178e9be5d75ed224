package com.dravilix.base.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Utils {

	/**
	 * MD5 of a file as 32 lowercase hex characters, or null when it cannot be read.
	 */
	public static String fileMd5(String filePath) {
		InputStream in = null;
		try {
			in = new FileInputStream(filePath);
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				md.update(buf, 0, n);
			}
			return StringUtils.bytesToHex(md.digest(), false);
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try { in.close(); } catch (Exception ignored) { }
			}
		}
	}

	/**
	 * True when the file at filePath hashes to expectedMd5 (case ignored).
	 */
	public static boolean check(String expectedMd5, String filePath) {
		if (StringUtils.isEmpty(expectedMd5) || StringUtils.isEmpty(filePath)) {
			return false;
		}
		String md5 = fileMd5(filePath);
		return md5 != null && md5.equalsIgnoreCase(expectedMd5.trim());
	}
}
