/*
 * Engine entry point that combines plugin lifecycle, pay callbacks, JSON busi dispatch and request
 * ids.
 */
package com.valsario.shop.Engine.core;

import com.valsario.shop.api.PayCallbackListener;
import com.valsario.shop.plugin.Plugin;

public interface EngineService extends PayCallbackListener, Plugin
{
    int dispatchJson(String jsonData);
    int getUid();
}
