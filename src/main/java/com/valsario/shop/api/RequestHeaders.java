/*
 * Builds the header set for API requests, storing each header twice: once as a one-element list
 * and once as a plain name-to-value pair. Callers get an instance from create, then chain
 * putAccount, putTimedValue or putAuthHeaders. These fill the fixed app headers and then add
 * device headers, after which either map can be read.
 */
package com.valsario.shop.api;

import com.valsario.shop.util.DeviceIdUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class RequestHeaders {
	private HashMap<String, ArrayList<String>> headers;
	private HashMap<String, String> plainHeaders;
	/**
	 * addDeviceHeaders sends X-YF-Uid only when this is non-null, non-empty and not "0".
	 */
	private static String uid = "";
	private RequestHeaders() {
		headers = new HashMap<String, ArrayList<String>>();
		plainHeaders = new HashMap<String, String>();
	}

	public static RequestHeaders create(){
		synchronized ("SIGN_HELP") {
			return new RequestHeaders();
		}
	}

	private void addDeviceHeaders() {
		String uidA = uid;
		if (uidA != null && !uidA.isEmpty() && !uidA.equals("0")) {
			putHeader("X-YF-Uid", uidA);
		}

		// The device id comes from DeviceIdUtil's cached value; a null result is sent as an empty
		// X-YF-DevId.
		String uuid = DeviceIdUtil.getUuid();
		if (uuid == null)
			uuid = "";
		putHeader("X-YF-DevId", uuid);
	}

	public RequestHeaders putAccount(long time) {
		return putTimedValue("account", time);
	}
	
	public RequestHeaders putTimedValue(String key, long time) {
		// A timed value carries the literal token "NONE", so with time 42 the X-YF-rid header
		// becomes "NONE42".
		return putAuthHeaders(key, "NONE", time);
	}
	
	public RequestHeaders putHeader(String name, String value) {
		ArrayList<String> xvalue;
		xvalue = new ArrayList<String>();
		xvalue.add(value);
		// Putting the same name twice replaces the earlier value in both maps, so the two views
		// stay in step.
		headers.put(name, xvalue);
		plainHeaders.put(name, value);
		return this;
	}

	public RequestHeaders putAuthHeaders(String account, String authToken, long time) {
		putHeader("X-YF-AppId", account);
		
		putHeader("X-YF-Token", authToken);		
		
		putHeader("X-YF-rid", authToken + time);
		putHeader("X-YF-Platform", "android");
		putHeader("X-YF-Version", "1.0.24");
		putHeader("X-YF-Channel", "guanwang");
		putHeader("X-YF-country", "1");

		addDeviceHeaders();
		return this;
	}
	
	public HashMap<String, ArrayList<String>> getHeaders() {
		return headers;
	}

	public HashMap<String, String> getPlainHeaders() {
		return plainHeaders;
	}
}
