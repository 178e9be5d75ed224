/*
 * Exposes ClientAgentManager.MANAGER_NAME in this package under the name VALUE.
 */
package com.valsario.shop.App.errors;

import com.valsario.shop.api.ClientAgentManager;

public class SharedConstants {
	
	public static final String VALUE = ClientAgentManager.MANAGER_NAME;
}
