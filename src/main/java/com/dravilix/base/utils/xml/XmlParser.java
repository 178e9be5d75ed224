/*
 * Adapts XmlSaxParser to IDataParser: the response is parsed as bytes in the platform default
 * charset, and any failure returns null.
 */
package com.dravilix.base.utils.xml;

import com.dravilix.base.utils.http.IDataParser;

public class XmlParser implements IDataParser {

	@Override
	public Object parseData(String response) {
		XmlSaxParser parse = new XmlSaxParser();
			XmlHashMap<String, Object> xmlMap = null;
		
			try {
				parse.parse2(response.toString().getBytes());
				xmlMap = parse.getResult();
			} catch (Exception e) {
				e.printStackTrace();
				xmlMap = null;
			}
		
		return xmlMap;
	}
}
