/*
 * Small string helpers that treat null as empty, plus url and date formatting and the hex output
 * the MD5 helpers use.
 */
package com.dravilix.base.utils;

import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtils {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence str) {
		return !isEmpty(str);
	}

	public static boolean isBlank(CharSequence str) {
		// Whitespace-only text counts as blank, so "  " is blank but not empty.
		return str == null || str.toString().trim().length() == 0;
	}

	public static boolean isDigits(String str) {
		// Only ASCII digits pass, so "-1" and "1.5" are false.
		return !isEmpty(str) && str.matches("[0-9]+");
	}

	public static boolean isEmail(String str) {
		return !isEmpty(str) && EMAIL.matcher(str).matches();
	}

	/**
	 * Host of a url, or null when it has none.
	 */
	public static String getHost(String url) {
		if (isEmpty(url)) {
			return null;
		}
		return Uri.parse(url).getHost();
	}

	/**
	 * A UUID as 32 lowercase hex characters: the dashes are dropped.
	 */
	public static String formatId(String uuid) {
		// Throws on null; "A1-B2" becomes "a1b2", and Locale.US keeps lowercasing independent of
		// the device language.
		return uuid.replace("-", "").toLowerCase(Locale.US);
	}

	public static String formatDate(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
	}

	public static String formatTime(long millis, String pattern) {
		return formatDate(millis, pattern);
	}

	public static String bytesToHex(byte[] bytes, boolean upperCase) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// b & 0xff maps the signed byte to 0-255, so -1 prints as ff; %02 pads 5 to 05.
			sb.append(String.format(upperCase ? "%02X" : "%02x", b & 0xff));
		}
		return sb.toString();
	}
}
