/*
 * A Plugin that also supplies an UpdateLifecycle.
 */
package com.valsario.shop.Upgrade;

import com.valsario.shop.plugin.Plugin;

public interface UpdateHost extends Plugin {
    UpdateLifecycle getLifecycle();
}
