package com.dravilix.base.utils.http;

/**
 * Turns a server response body into data.
 */
public interface IDataParser {
	Object parseData(String response);
}
