package com.dravilix.base.utils.xml;

import java.util.HashMap;

/**
 * A leaf element of a parsed XML tree: its trimmed text and its attributes (null when it has
 * none). toString gives the text.
 */
public class XmlNode {
	private String value;
	private HashMap<String, String> attributes;

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setAttributes(HashMap<String, String> attributes) {
		this.attributes = attributes;
	}

	public HashMap<String, String> getAttributes() {
		return attributes;
	}

	@Override
	public String toString() {
		return value;
	}
}
