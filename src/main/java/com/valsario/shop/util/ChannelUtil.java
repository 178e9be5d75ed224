/*
 * Returns the app's distribution channel. The value is cached in the PREFERENCE_CHANNEL
 * preferences under the key "channel". When no cached value exists, it is read from the manifest
 * meta-data entry of the same name and stored.
 */
package com.valsario.shop.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ChannelUtil {
    public static String getChannel(Context context) {
        SharedPreferences sp = context.getSharedPreferences("PREFERENCE_CHANNEL", 0);
        String channel = sp.getString(ChannelUtil.channelKey, null);
        if (channel == null) {
            channel = readChannelFromManifest(context);
            // If the manifest has no channel, null is stored; for SharedPreferences, putString
            // with null removes the key, so later calls read the manifest again.
            sp.edit().putString(ChannelUtil.channelKey, channel).commit();
        }
        return channel;
    }

    /**
     * One key serves as both the preference name and the manifest meta-data name.
     */
    public static String channelKey = "channel";
    private static String readChannelFromManifest(Context context) {
        String channel = null;
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bundle meta = null;
        if (appInfo != null)
            meta = appInfo.metaData;
        if (meta != null) {
            channel = meta.getString(ChannelUtil.channelKey);
        }
        return channel;
    }
}
