/*
 * Contract for the typed key-value settings plugin: each put stores a value under a key, and each
 * getter takes a default for keys that hold no value.
 */
package com.valsario.shop.config;

import com.valsario.shop.plugin.Plugin;

public interface ConfigService extends Plugin {
    void putDouble(String key, double value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putString(String key, String value);

    void putBoolean(String key, boolean value);

    double getDouble(String key, double dflt);

    int getInt(String key, int dflt);

    Long getLong(String key, long dflt);

    String getString(String key, String dflt);

    boolean getBoolean(String key, boolean dflt);
}
