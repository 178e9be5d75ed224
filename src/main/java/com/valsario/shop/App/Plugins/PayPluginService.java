package com.valsario.shop.App.Plugins;

import com.valsario.shop.api.ClientAgentManager;

/**
 * Name under which the network client (api.ClientAgentManager) answers findPlugin.
 */
public class PayPluginService {
	public static final String PLUGIN_NAME = ClientAgentManager.MANAGER_NAME;
}
