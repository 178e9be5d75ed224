/*
 * Typed key-value settings store backed by the private SharedPreferences file "appCfg", exposed as
 * the "CFG_MGR" plugin through a lazily created singleton. initPlugin opens the file and creates
 * one shared editor. Every getter and setter uses these, so initPlugin must run before any of
 * them. Each put commits synchronously before returning, and doubles are kept as strings.
 */
package com.valsario.shop.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.valsario.shop.plugin.Plugin;
import com.valsario.shop.plugin.PluginInfo;

public class ConfigManager implements ConfigService {
    private static ConfigService instance = null;
    private PluginInfo pluginInfo = new PluginInfo();
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    public static ConfigService getInstance() {
        // Locks on an interned string literal, so concurrent first calls create only one instance.
        synchronized ("CFG_MGR") {
            if(instance == null) {
                instance = new ConfigManager();
            }
        }

        return instance;
    }

    @Override
    public void putDouble(String key, double value) {
        // 1.5 is stored as "1.5", so putDouble and putString write the same kind of value under a
        // key.
        editor.putString(key,""+value);
        editor.commit();
    }

    @Override
    public void putInt(String key, int value) {
        editor.putInt(key,value);
        editor.commit();
    }

    @Override
    public void putLong(String key, long value) {
        editor.putLong(key,value);
        editor.commit();
    }

    @Override
    public void putString(String key, String value) {
        editor.putString(key,value);
        editor.commit();
    }

    @Override
    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key,value);
        editor.commit();
    }

    @Override
    public double getDouble(String key, double dflt) {
        // The default is turned into a string, so a missing key parses back to dflt. A stored
        // value that is not a number, such as "abc", returns 0 rather than dflt.
        String value = prefs.getString(key,""+dflt);

        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public int getInt(String key, int dflt) {
        return prefs.getInt(key, dflt);
    }

    @Override
    public Long getLong(String key, long dflt) {
        // The primitive result is boxed into the Long the interface declares.
        return prefs.getLong(key, dflt);
    }

    @Override
    public String getString(String key, String dflt) {
        return prefs.getString(key, dflt);
    }

    @Override
    public boolean getBoolean(String key, boolean dflt) {
        return prefs.getBoolean(key, dflt);
    }

    @Override
    public PluginInfo getPluginInfo() {
        return pluginInfo;
    }

    @Override
    public void initPlugin(Context context, String key) {
        pluginInfo.setName("CFG_MGR");

        prefs = context.getSharedPreferences("appCfg", Context.MODE_PRIVATE);
        // A single editor is reused by every put method for the life of the plugin.
        editor = prefs.edit();
    }

    @Override
    public void uninitPlugin() {

    }

    @Override
    public Plugin queryPlugin(String name) {
        // Matches the literal name, whether or not initPlugin has run.
        if(name.equals("CFG_MGR")) {
            return this;
        }else {
            return null;
        }

    }
}
