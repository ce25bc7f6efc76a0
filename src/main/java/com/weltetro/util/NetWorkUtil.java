/*
 * Classifies the active network connection as mobile, Wi-Fi or none.
 */
package com.weltetro.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

    /**
     * 网络状态：0移动网络，1WIFI，-1无网络
     */
    public static int getNetWorkStates(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network and one that isn't connected yet both count as none.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 1;
            case ConnectivityManager.TYPE_MOBILE:
                return 0;
            // Any other connected type, such as Ethernet, is also reported as -1.
            default:
                return -1;
        }
    }
}
