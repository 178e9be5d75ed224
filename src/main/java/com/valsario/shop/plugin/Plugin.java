/*
 * Lifecycle for pluggable components: initialize with a context and profile, look up by name,
 * expose PluginInfo, and shut down.
 */
package com.valsario.shop.plugin;

import android.content.Context;

public interface Plugin {
	public PluginInfo getPluginInfo();
	public void initPlugin(Context context, String profile);
	public Plugin queryPlugin(String name);
	public void uninitPlugin();
}
