/*
 * Supplies NIM server settings: getServerAddresses returns null, and getAppKey returns a
 * placeholder key only when one of its string comparisons matches, else null.
 */
package com.valsario.shop.App.IMConfig;

import com.netease.nimlib.sdk.ServerAddresses;

class NimServerConfig {
    static ServerAddresses getServerAddresses() {
        return null;
    }

    static String getAppKey() {
        if ("guanwang".equals("yunbaytest")
                || "guanwang".equals("dev")) {
            return "YOUR_NIM_APP_KEY";
        }
        return null;
    }
}
