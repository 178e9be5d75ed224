/*
 * Plugin entry point for the upgrade feature: a lazily created singleton that names itself
 * "UPGRADE_MGR" and hands out update lifecycles. initPlugin must run before queryPlugin can match,
 * because it sets the name that queryPlugin compares against.
 */
package com.valsario.shop.Upgrade;

import android.content.Context;

import com.valsario.shop.plugin.Plugin;
import com.valsario.shop.plugin.PluginInfo;

public class UpgradePluginImpl implements UpdateHost {
    private static  UpgradePluginImpl instance = null;
    private PluginInfo pluginInfo = new PluginInfo();
    private String appKey;

    private UpgradePluginImpl(){

    }

    public static UpdateHost getInstance() {
        // Locks on an interned string literal, so concurrent first calls create only one instance.
        synchronized ("UPGRADE_MGR") {
            if(instance == null) {
                instance = new UpgradePluginImpl();
            }
        }

        return instance;
    }

    @Override
    public UpdateLifecycle getLifecycle() {
        // Each call builds a fresh presenter, so every caller gets its own lifecycle and must
        // release it.
        return new UpgradePresenter();
    }

    @Override
    public PluginInfo getPluginInfo() {
        return pluginInfo;
    }

    @Override
    public void initPlugin(Context context, String key) {
        pluginInfo.setName("UPGRADE_MGR");

        this.appKey = key;
    }

    @Override
    public void uninitPlugin() {

    }

    @Override
    public Plugin queryPlugin(String name) {
        // The name must be non-null, since equals is called on it.
        if(name.equals(pluginInfo.getName())) {
            return this;
        }else {
            return null;
        }

    }
}
