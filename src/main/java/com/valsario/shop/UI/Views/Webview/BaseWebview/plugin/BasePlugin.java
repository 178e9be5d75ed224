/*
 * Empty base type for objects exposed to page JavaScript.
 */
package com.valsario.shop.UI.Views.Webview.BaseWebview.plugin;

public class BasePlugin {
    public BasePlugin() {
    }
}
