/*
 * Gives each plugin its own PluginInfo and a queryPlugin that returns this plugin only when the
 * requested name equals the stored name, otherwise null.
 */
package com.valsario.shop.Data;

import com.valsario.shop.plugin.Plugin;
import com.valsario.shop.plugin.PluginInfo;

/**
 * <B>功能描述</B>：数据插件基类
 */
public abstract class BasePlugin implements Plugin {

    protected PluginInfo pluginInfo = new PluginInfo();

    @Override
    public PluginInfo getPluginInfo() {
        return pluginInfo;
    }

    @Override
    public Plugin queryPlugin(String pluginName) {
        if (pluginName.equals(pluginInfo.getName())) {
            return this;
        }
        return null;
    }


}
