/*
 * Reports whether the device has a usable active network by asking the system connectivity service
 * for the active network's info.
 */
package com.dravilix.base.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkTools {
    public static String TAG = "NetWorkTools";
    /**
     * Returns false instead of throwing when the context, the connectivity service or the active
     * network info is null.
     */
    public static boolean isNetworkAvailable (Context context) {
        if(context == null) {
            return false;
        }
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if(mConnectivityManager == null) {
            return false;
        }

        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return mNetworkInfo.isAvailable();
        }

        return false;
    }
}
