/*
 * Mutable holder for a plugin's name; LogManager's queryPlugin compares requested names against
 * it.
 */
package com.valsario.shop.plugin;

public class PluginInfo {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
