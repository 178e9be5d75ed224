package com.valsario.shop.App.IMConfig;

import android.content.Context;

import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * Builds the NIM options: the app key and server addresses of NimServerConfig (null: the SDK takes
 * the manifest's key and its own servers) and one notification config, kept in NimSessionHolder.
 */
public class NimOptionsProvider {

    public static SDKOptions buildOptions(Context context) {
        SDKOptions options = new SDKOptions();
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        options.statusBarNotificationConfig = config;
        NimSessionHolder.setNotificationConfig(config);
        options.appKey = NimServerConfig.getAppKey();
        options.serverConfig = NimServerConfig.getServerAddresses();
        return options;
    }
}
